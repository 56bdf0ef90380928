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

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvelix.codigoinfarto.R;

import java.lang.reflect.Proxy;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, and does the host's part that Robolectric lacks. */
public final class TestApp {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** Launches HostActivity; past the first run unless firstRun is set. */
    public static HostActivity start(boolean firstRun) {
        if (!firstRun) {
            prefs().edit().putInt("firstTime", 0).commit();
        }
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
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(screen.getLeft(), screen.getTop(), screen.getRight(), screen.getBottom());
        idle();
    }

    /** Taps a list row, scrolling to it first. */
    public static void clickRow(HostActivity activity, ListView list, int position) {
        list.setSelection(position);
        layout(activity);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The text of a list row's view. */
    public static String rowText(ListView list, int position, int textViewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textViewId)).getText().toString();
    }

    /** The fragment the navigation graph shows now. */
    public static Fragment current(HostActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Selects a bottom tab as a tap does. */
    public static Fragment tab(HostActivity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        idle();
        return current(activity);
    }

    /**
     * A GoogleMap over a stand-in for the map delegate, which Google Play services hands in on a
     * device: calls are recorded by name, markers report the position they were added at.
     */
    public static GoogleMap map(List<String> calls) {
        CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class, null, calls));
        return new GoogleMap(stub(IGoogleMapDelegate.class, null, calls));
    }

    private static <T> T stub(Class<T> type, Object source, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(TestApp.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            if (r == LatLng.class && source instanceof MarkerOptions) return ((MarkerOptions) source).getPosition();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            if (r.getName().endsWith("IObjectWrapper")) return ObjectWrapper.wrap(args);
            if (r.isInterface() && !r.getName().startsWith("android.")) return stub(r, args == null ? null : args[0], calls);
            return null;
        }));
    }
}
