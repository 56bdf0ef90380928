package ui.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * {@link OnApplyWindowInsetsListener} implementation for {@link ViewPager}.
 */
public class ViewPagerInsetsListener implements OnApplyWindowInsetsListener {
  public final ViewPager pager;
  /**
   * Reused on every call to avoid allocating, so each call overwrites the previous values.
   */
  public final Rect tempRect;

  public ViewPagerInsetsListener(ViewPager pager) {
    this.pager = pager;
    this.tempRect = new Rect();
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    // Let the view apply the insets first
    WindowInsetsCompat originalInsets = ViewCompat.onApplyWindowInsets(view, insets);

    if (originalInsets.isConsumed()) {
      // The insets are already consumed, so there is nothing to pass on to the children
      return originalInsets;
    }

    // Starting from the view's own insets means the result never exceeds them on any side.
    final Rect tempRect = this.tempRect;
    tempRect.left = originalInsets.getSystemWindowInsetLeft();
    tempRect.top = originalInsets.getSystemWindowInsetTop();
    tempRect.right = originalInsets.getSystemWindowInsetRight();
    tempRect.bottom = originalInsets.getSystemWindowInsetBottom();

    // Every page receives the same originalInsets, and the minimum is kept per side. If the
    // original top is 24 and two pages return 0 and 24, the returned top is 0.
    for (int i = 0, count = pager.getChildCount(); i < count; i++) {
      final WindowInsetsCompat childInsets =
          ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), originalInsets);

      // We now calculate the minimum insets to apply
      // assign the minimum of the local rect and the childs insets
      // so that the minimum gets applied on each dimension
      tempRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), tempRect.left);
      tempRect.top = Math.min(childInsets.getSystemWindowInsetTop(), tempRect.top);
      tempRect.right = Math.min(childInsets.getSystemWindowInsetRight(), tempRect.right);
      tempRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), tempRect.bottom);
    }

    // Return the insets with the minimum values found above
    return originalInsets.replaceSystemWindowInsets(
            tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
  }
}
