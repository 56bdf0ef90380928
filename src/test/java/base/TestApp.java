/*
 * Helpers that drive HostActivity under Robolectric the way a user would: launch it, tap a tab or
 * list row, press back, and read what the navigation host shows. Nearly every action ends by
 * draining the main looper with idle. That way fragment transactions and posted work have run
 * before the caller asserts. The tests seed and read the MyPrefsFile preferences through prefs.
 */
package base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.obvelix.codigoinfarto.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, with the stand-ins in stubs/ for what Robolectric lacks. */
public final class TestApp {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** Launches HostActivity; past the first run unless firstRun is set. */
    public static HostActivity start(boolean firstRun) {
        if (!firstRun) {
            // commit writes synchronously, so the value is stored before the activity is built and
            // reads it.
            prefs().edit().putInt("firstTime", 0).commit();
        }
        // Installed before buildActivity, so it is in place when setup runs the activity through
        // create, start and resume.
        MediaDecoderStandIn.install();
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen shown as the back key does. */
    public static void back(HostActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Lays the screen out again, as the next frame would. */
    public static void layout(HostActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // Reuses the current size with EXACTLY specs; a view that was never laid out has width 0
        // and would be measured to 0 by 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(screen.getLeft(), screen.getTop(), screen.getRight(), screen.getBottom());
        idle();
    }

    /** Taps a list row, scrolling to it first. */
    public static void clickRow(HostActivity activity, ListView list, int position) {
        list.setSelection(position);
        layout(activity);
        // getChildAt takes an index among the rows on screen, so the adapter position is offset by
        // the first visible one; for example, position 12 with row 9 first visible is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The text of a list row's view. */
    public static String rowText(ListView list, int position, int textViewId) {
        // Builds a fresh row from the adapter without a recycled view, so the text comes from the
        // adapter's data whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textViewId)).getText().toString();
    }

    /** The fragment the navigation graph shows now. */
    public static Fragment current(HostActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the destination currently
        // on top.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Selects a bottom tab as a tap does. */
    public static Fragment tab(HostActivity activity, int itemId) {
        // The menu item id is also the id of its view in the bottom bar, so clicking that view
        // selects the tab.
        activity.findViewById(itemId).performClick();
        idle();
        return current(activity);
    }
}
