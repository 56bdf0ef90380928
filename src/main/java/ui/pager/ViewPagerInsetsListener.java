package ui.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import insets.InsetsListener;
import insets.ViewInsets;
import insets.WindowInsetsValues;

/**
 * {@link InsetsListener} implementation for {@link ViewPager}.
 */
public class ViewPagerInsetsListener implements InsetsListener {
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
  public WindowInsetsValues onApplyInsets(View view, WindowInsetsValues insets) {
    // Let the view apply the insets first
    WindowInsetsValues originalInsets = ViewInsets.applyInsets(view, insets);

    if (originalInsets.isConsumed()) {
      // The insets are already consumed, so there is nothing to pass on to the children
      return originalInsets;
    }

    // Starting from the view's own insets means the result never exceeds them on any side.
    final Rect tempRect = this.tempRect;
    tempRect.left = originalInsets.getLeft();
    tempRect.top = originalInsets.getTop();
    tempRect.right = originalInsets.getRight();
    tempRect.bottom = originalInsets.getBottom();

    // Every page receives the same originalInsets, and the minimum is kept per side. If the
    // original top is 24 and two pages return 0 and 24, the returned top is 0.
    for (int i = 0, count = pager.getChildCount(); i < count; i++) {
      final WindowInsetsValues childInsets =
          ViewInsets.dispatchInsets(pager.getChildAt(i), originalInsets);

      // We now calculate the minimum insets to apply
      // assign the minimum of the local rect and the childs insets
      // so that the minimum gets applied on each dimension
      tempRect.left = Math.min(childInsets.getLeft(), tempRect.left);
      tempRect.top = Math.min(childInsets.getTop(), tempRect.top);
      tempRect.right = Math.min(childInsets.getRight(), tempRect.right);
      tempRect.bottom = Math.min(childInsets.getBottom(), tempRect.bottom);
    }

    // Return the insets with the minimum values found above
    return originalInsets.replace(
            tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
  }
}
