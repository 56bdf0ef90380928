/*
 * Draws the launched app's decor view into a fixed 480 by 800 ARGB bitmap and saves it as a PNG.
 * If the tab system property is set, the bottom tab it names is tapped first. The firstRun system
 * property decides whether TestApp.start launches as a first run. The view is then measured, laid
 * out and drawn, in that order.
 */
package base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric and writes what the screen shows to target/screen.png:
 * mvn test -Dtest=AppScreen [-Dtab=navigation_misdatos]. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreen {

    @Test
    public void writeScreen() throws Exception {
        HostActivity activity = TestApp.start(Boolean.getBoolean("firstRun"));
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            // An id name that resolves to nothing gives 0, and the lookup then finds no view to
            // click.
            TestApp.tab(activity, activity.getResources().getIdentifier(tab, "id", activity.getPackageName()));
        }
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives the view tree its size before drawing; a tree
        // never laid out would draw at 0 by 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
