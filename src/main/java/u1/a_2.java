package u1;

import android.content.Context;

import com.obvelix.codigoinfarto.R;

/**
 * Changes only the margin and item layout resource ids; everything else comes from i2.a_2.
 */
public class a_2 extends i2.a_2 {
    public a_2(Context context) {
        super(context);
    }

    @Override // i2.a_2
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override // i2.a_2
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
}
