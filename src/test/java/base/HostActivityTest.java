/*
 * Checks the first-launch path with location already granted. The activity shows five bottom tabs
 * and the six-page intro tutorial, and it asks for the phone permission that is still missing. The
 * back key ends the tutorial, stores firstTime as 0 and lands on the map. A later launch that is
 * not a first run opens straight on the map destination.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvelix.codigoinfarto.R;
import com.obvelix.codigoinfarto.ui.Configuracion.ViewPagerTutorialIntroFragment;
import com.obvelix.codigoinfarto.ui.mapa.MapsFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    @Test
    public void firstRunShowsTheIntroTutorialThenStaysOnEmergencia() {
        // location granted already: the permissions still missing are asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Passing true leaves firstTime unset in the preferences, so this launch is treated as the
        // first one.
        HostActivity activity = TestApp.start(true);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(5, tabs.size());
        assertEquals("Emergencia", tabs.getItem(0).getTitle().toString());
        assertEquals("Configuración", tabs.getItem(4).getTitle().toString());

        assertTrue(TestApp.current(activity) instanceof ViewPagerTutorialIntroFragment);
        ViewPager pager = activity.findViewById(R.id.pagerturorial);
        assertEquals(6, pager.getAdapter().getCount());
        // Only the most recent permission request is inspected, so CALL_PHONE must be part of that
        // single request.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));

        activity.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        // The default of 1 makes this read fail unless the back press really wrote 0.
        assertEquals(0, TestApp.prefs().getInt("firstTime", 1));
        assertTrue(TestApp.current(activity) instanceof MapsFragment);

        // A second activity is built in the same test; start(false) writes firstTime 0 again,
        // which matches what the back press already stored.
        HostActivity again = TestApp.start(false);
        assertTrue(TestApp.current(again) instanceof MapsFragment);
        assertEquals(R.id.navigation_mapa, again.navController.getCurrentDestination().getId());
    }
}
