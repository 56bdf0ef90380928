/*
 * Robolectric tests for two custom widgets. ViewPagerInsetsListener hands the pager's window
 * insets to each child page and returns a combined result, and MaterialCheckBox builds a
 * theme-derived tint list over four check states.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.color.MaterialColors;
import com.obvelix.codigoinfarto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.checkbox.MaterialCheckBox;
import ui.pager.ViewPagerInsetsListener;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static WindowInsetsCompat insets(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(androidx.core.graphics.Insets.of(left, top, right, bottom)).build();
    }

    /** A page that consumes the given amount of the top inset. */
    private static View page(Activity activity, int consumedTop) {
        View page = new View(activity);
        ViewCompat.setOnApplyWindowInsetsListener(page, (v, in) -> in.replaceSystemWindowInsets(
                in.getSystemWindowInsetLeft(), in.getSystemWindowInsetTop() - consumedTop,
                in.getSystemWindowInsetRight(), in.getSystemWindowInsetBottom() / 2));
        return page;
    }

    @Test
    public void thePagerPassesOnThePerSideMinimumOfItsPagesInsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // For insets 8, 24, 4, 40 the pages return 8, 24, 4, 20 and 8, 0, 4, 20; taking the
        // smaller value on each side gives the 8, 0, 4, 20 asserted below.
        pager.addView(page(activity, 0));
        pager.addView(page(activity, 24));
        ViewPagerInsetsListener listener = new ViewPagerInsetsListener(pager);

        WindowInsetsCompat result = listener.onApplyWindowInsets(pager, insets(8, 24, 4, 40));
        assertEquals(8, result.getSystemWindowInsetLeft());
        assertEquals(0, result.getSystemWindowInsetTop());
        assertEquals(4, result.getSystemWindowInsetRight());
        assertEquals(20, result.getSystemWindowInsetBottom());

        // Insets consumed before dispatch come back still consumed.
        WindowInsetsCompat consumed = insets(8, 24, 4, 40).consumeSystemWindowInsets();
        assertTrue(listener.onApplyWindowInsets(pager, consumed).isConsumed());
    }

    @Test
    public void materialThemeColorsTintTheFourCheckedAndEnabledStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_MaterialComponents_Light);
        // The attribute is set at construction, so the tint comes from the theme applied just
        // before.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox box = new MaterialCheckBox(activity, attrs);
        assertTrue(box.useMaterialThemeColors);
        activity.setContentView(box);

        int primary = MaterialColors.getColor(box, R.attr.colorControlActivated);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        int onSurface = MaterialColors.getColor(box, R.attr.colorOnSurface);
        // Each expected color layers a theme color over surface: index 0 the activated color at
        // full strength, index 1 onSurface at 54 percent, indices 2 and 3 onSurface at 38 percent.
        int[] expected = {MaterialColors.layer(surface, primary, 1f), MaterialColors.layer(surface, onSurface, 0.54f),
                MaterialColors.layer(surface, onSurface, 0.38f), MaterialColors.layer(surface, onSurface, 0.38f)};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], box.getButtonTintList().getColorForState(MaterialCheckBox.CHECKED_STATES[i], 0));
        }
        // Ensures the loop did not pass by every state resolving to one color.
        assertTrue(expected[0] != expected[1]);
        // The tint in use is the very list cached in themeTintList, and switching the flag off
        // clears the tint to null.
        assertSame(box.getButtonTintList(), box.themeTintList);

        box.setUseMaterialThemeColors(false);
        assertEquals(null, box.getButtonTintList());
    }
}
