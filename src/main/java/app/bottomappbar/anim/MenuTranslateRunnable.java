package app.bottomappbar.anim;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Holds every argument so the translation can be posted and applied later with the same values.
 */
public class MenuTranslateRunnable implements Runnable {
    public final BottomAppBar bar;
    public final int offset;
    public final boolean animate;
    public final ActionMenuView menuView;

    public MenuTranslateRunnable(BottomAppBar bar, ActionMenuView menuView, int offset, boolean animate) {
        this.bar = bar;
        this.menuView = menuView;
        this.offset = offset;
        this.animate = animate;
    }

    @Override
    public void run() {
        // The X translation is whatever C returns for this view, offset and flag.
        menuView.setTranslationX(bar.C(menuView, offset, animate));
    }
}
