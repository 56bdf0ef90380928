package app.bottomappbar.anim;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The callback of FAB on translation animation
 */
public class FabTranslateListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bar;
    public final int offset;

    public FabTranslateListener(BottomAppBar bar, int offset) {
        super();
        this.bar = bar;
        this.offset = offset;
    }

    /**
     * The X translation is set before o is called; w runs only from the nested callback's b, not
     * directly here.
     */
    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bar.D(offset));
        fab.o(new FloatingActionButton.a_2() {
            @Override
            public void b(FloatingActionButton fab) {
                BottomAppBar.w(bar);
            }
        }, true);
    }
}
