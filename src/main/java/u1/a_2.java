package u1;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.obvelix.codigoinfarto.R;

/**
 * Changes only the margin and item layout resource ids; everything else comes from NavigationBarItemView.
 */
public class a_2 extends NavigationBarItemView {
    public a_2(Context context) {
        super(context);
    }

    @Override // NavigationBarItemView
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override // NavigationBarItemView
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
}
