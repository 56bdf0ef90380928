package app.bottomappbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarMenuListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final BottomAppBar bar;
    public final int offset;
    public final boolean animate;
    public final ActionMenuView menuView;

    public BottomAppBarMenuListener(BottomAppBar bar, ActionMenuView menuView, int offset, boolean animate) {
        this.bar = bar;
        this.menuView = menuView;
        this.offset = offset;
        this.animate = animate;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag stops a cancelled run
        // from swapping the menu or moving it.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // A pending menu resource is inflated first; the translation is then posted to run later.
            int nextMenuRes = bar.b0;
            // A b0 of 0 means no pending menu; it is reset before inflating so another end cannot
            // inflate it twice.
            boolean shouldCollapseMenu = nextMenuRes != 0;
            if (nextMenuRes != 0) {
                bar.b0 = 0;
                bar.getMenu().clear();
                bar.n(nextMenuRes);
            }
            MenuTranslateRunnable translateRunnable = new MenuTranslateRunnable(bar, menuView, offset, animate);
            // With a new menu, C runs later from the view's queue, after the inflate above;
            // otherwise it runs at once.
            if (shouldCollapseMenu) {
                menuView.post(translateRunnable);
            } else {
                translateRunnable.run();
            }
        }
    }
}
