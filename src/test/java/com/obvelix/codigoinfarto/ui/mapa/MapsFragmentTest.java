/*
 * Robolectric tests for the map tab that start the host activity, give MapsFragment a recording
 * GoogleMap and feed it simulated GPS fixes. They then check the chosen hospital label, the static
 * phone and location fields, stored preferences and database rows. The names in mapCalls let
 * assertions see markers and route polylines. fix must follow open, and awaitRoute follows a fix
 * whose directions reply is needed.
 */
package com.obvelix.codigoinfarto.ui.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import base.GoogleMapStandIn;
import base.HostActivity;
import base.TestApp;
import model.EmergencyProfile;

@RunWith(RobolectricTestRunner.class)
public class MapsFragmentTest {

    /**
     * Filled by the map's delegates with one method name per call; awaitRoute polls it for
     * addPolyline.
     */
    private final List<String> mapCalls = new ArrayList<>();
    private HostActivity activity;
    private MapsFragment maps;

    @Before
    public void setUp() {
        // These fields are static, so a value left by an earlier test would change which hospital
        // or phone the next one picks.
        MapsFragment.latitude = null;
        MapsFragment.longitude = null;
        MapsFragment.currentLocation = null;
        MapsFragment.telephoneNumber = null;
        // Granted before open, so the fragment finds location permission already held when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void open() {
        activity = TestApp.start(false);
    }

    /** The map comes up and the location finder delivers one fix. */
    private void fix(double latitude, double longitude) {
        maps = (MapsFragment) TestApp.current(activity);
        // Google Play services would hand the map in; here the test does
        maps.mapReadyCallback.onMapReady(GoogleMapStandIn.map(mapCalls));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        TestApp.idle();
    }

    /** The directions request runs on its own thread; its reply is handed to the main looper. */
    private void awaitRoute() throws InterruptedException {
        // Polls every 50 ms for up to 10 s, idling the main looper so a reply posted there can
        // draw the polyline; on timeout it returns quietly and the caller's assertions report the
        // failure.
        long until = System.currentTimeMillis() + 10000;
        while (!mapCalls.contains("addPolyline") && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.hospitalSeleccionado)).getText().toString();
    }

    @Test
    public void aFixPicksTheNearestSeededHospitalWithin5Km() {
        open();
        // This fix is nearest to Hospital de Muestra Norte, so currentLocation holds that
        // hospital's latitude 19.44 while actualLatitude keeps the fix's own 19.435 as text.
        fix(19.4350, -99.1310);
        assertEquals("Hospital de Muestra Norte", label());
        assertEquals("5550000001", MapsFragment.telephoneNumber);
        assertEquals(19.44, MapsFragment.currentLocation.latitude, 1e-9);
        assertEquals("19.435", TestApp.prefs().getString("actualLatitude", null));
        assertTrue(mapCalls.contains("addMarker"));

        // a nearer hospital with no phone leaves none, not the farther one's
        new app.database.DatabaseHelper(activity).getWritableDatabase()
                .execSQL("UPDATE Hospitales SET Telemer = NULL WHERE Telemer = '5550000002'");
        // The fix at 19.4305, -99.1345 lies next to Clínica de Muestra Centro, whose phone
        // 5550000002 the update above cleared.
        fix(19.4305, -99.1345);
        assertEquals("Clínica de Muestra Centro", label());
        assertNull(MapsFragment.telephoneNumber);
    }

    @Test
    public void withNoLiveFixTheLastKnownOneIsShownWhenTheTimerFires() throws Exception {
        // a device's map takes calls on the main thread only
        List<Thread> drawnFrom = new ArrayList<>();
        // Overriding add records the thread of every map call, so the last assertion can require
        // all of them on the test's own thread.
        List<String> calls = new ArrayList<String>() {
            @Override
            public boolean add(String call) {
                drawnFrom.add(Thread.currentThread());
                return super.add(call);
            }
        };
        open();
        maps = (MapsFragment) TestApp.current(activity);
        // the map handed in without onMapReady, whose own timer would fire in a later test
        maps.googleMap = GoogleMapStandIn.map(calls);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(19.4350);
        last.setLongitude(-99.1310);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // the finder as onMapReady joins it; its task runs on the timer's own thread
        LocationFinder finder = new LocationFinder();
        finder.context = activity;
        finder.callback = new MapLocationUpdater(maps, activity);
        finder.locationManager = lm;
        finder.gpsEnabled = true;
        // The inner task needs the finder's context, callback, manager and GPS flag set first; it
        // runs on a separate thread joined for up to 10 s, and idling afterwards runs what it
        // posted.
        Thread timer = new Thread(finder.new LastKnownLocationTask());
        timer.start();
        timer.join(10000);
        TestApp.idle();
        // With no live fix, the last known position 19.4350, -99.1310 yields the same hospital as
        // the live fix in the first test.
        assertEquals("Hospital de Muestra Norte", label());
        assertTrue(calls.contains("addMarker"));
        assertEquals(Collections.singleton(Thread.currentThread()), new HashSet<>(drawnFrom));
    }

    @Test
    public void noHospitalNearSaysSo() {
        open();
        // 25.0, -100.0 lies far from every seeded hospital, so none passes the 5 km limit and both
        // the phone and the current location stay null.
        fix(25.0, -100.0);
        assertEquals("No se encontr\u00f3 ningun hospital cercano", label());
        assertNull(MapsFragment.telephoneNumber);
        assertNull(MapsFragment.currentLocation);
    }

    @Test
    public void aSavedChoiceWithin50KmIsUsedInstead() {
        open();
        // before any fix the list opens too
        shadowOf(activity).clickMenuItem(R.id.hospitales_button);
        TestApp.idle();
        // All four seeded hospitals are listed even with no position known.
        assertEquals(4, ((ListView) activity.findViewById(R.id.list_hospitales)).getAdapter().getCount());
        TestApp.back(activity);
        // Hospitales menu: the list, nearest first; a tap stores the choice and goes back
        MapsFragment.latitude = 19.3;
        MapsFragment.longitude = -99.15;
        shadowOf(activity).clickMenuItem(R.id.hospitales_button);
        TestApp.idle();
        SelectPhoneFragment select = (SelectPhoneFragment) TestApp.current(activity);
        ListView list = select.requireView().findViewById(R.id.list_hospitales);
        assertEquals(4, list.getAdapter().getCount());
        TextView nearest = list.getChildAt(0).findViewById(R.id.list_txt_row1);
        assertEquals("Hospital de Muestra Sur", nearest.getText().toString());
        // Tapping the second row chooses Clínica de Muestra Centro; its name, coordinates and
        // phone are stored as text in preferences.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestApp.idle();
        assertEquals("Clínica de Muestra Centro", TestApp.prefs().getString("hospitalName", null));
        assertEquals("19.43", TestApp.prefs().getString("latitude", null));
        assertEquals("-99.135", TestApp.prefs().getString("longitude", null));
        assertEquals("5550000002", TestApp.prefs().getString("tel", null));

        // This fix sits next to Sur, yet the saved Centro wins: 19.43 - 19.301 is about 0.13
        // degrees of latitude, roughly 14 km, inside the 50 km limit.
        fix(19.3010, -99.1500);
        assertEquals("Clínica de Muestra Centro", label());
        assertEquals("5550000002", MapsFragment.telephoneNumber);
        assertEquals(19.43, MapsFragment.currentLocation.latitude, 1e-9);
    }

    @Test
    public void theEmergencyPhoneSavedWithItsPositionOverridesWithin50Km() throws Exception {
        app.database.DatabaseHelper db = new app.database.DatabaseHelper(RuntimeEnvironment.getApplication());
        EmergencyProfile profile = db.getPersonalData();
        // The padded phone comes back trimmed as 911, since the saved position 19.40, -99.10 is
        // only a few km from the first fix.
        profile.emergencyPhone = " 911 ";
        profile.latitude = 19.40;
        profile.longitude = -99.10;
        db.savePersonalData(profile);
        open();
        fix(19.4350, -99.1310);
        assertEquals("911", MapsFragment.telephoneNumber);
        // Lets the first fix's route request finish before the position moves.
        awaitRoute();
        // At 20.67, -103.35 the saved position is over 400 km away, so the nearest hospital's own
        // phone is used again.
        fix(20.6700, -103.3500);
        assertEquals("Clínica de Muestra Poniente", label());
        assertEquals("5550000004", MapsFragment.telephoneNumber);
    }

    @Test
    public void aDirectionsReplyFromTheStandInIsDrawnAndStored() throws Exception {
        open();
        fix(19.4350, -99.1310);
        awaitRoute();
        assertTrue("the route is drawn", mapCalls.contains("addPolyline"));
        // The distance and time line from the directions reply is stored under DISTANCIA_TIEMPO
        // and also shown in distancia_tiempo.
        assertEquals("565 m - 1 min", TestApp.prefs().getString("DISTANCIA_TIEMPO", null));
        assertEquals("565 m - 1 min", ((TextView) activity.findViewById(R.id.distancia_tiempo)).getText().toString());
        SQLiteDatabase db = maps.dbHelper.getReadableDatabase();
        try (Cursor points = db.rawQuery("SELECT latitude FROM Direcciones", null);
             Cursor steps = db.rawQuery("SELECT instruccion FROM Instrucciones", null)) {
            // The reply's two route points and two instructions are saved; the last point lies at
            // the chosen hospital's latitude 19.44.
            assertEquals(2, points.getCount());
            assertEquals(2, steps.getCount());
            points.moveToLast();
            assertEquals(19.44, points.getDouble(0), 1e-9);
        } finally {
            db.close();
        }
    }

    @Test
    public void activarCodigoCallsTheChosenPhone() {
        open();
        fix(19.4350, -99.1310);
        activity.findViewById(R.id.button_activarcodigo).performClick();
        TestApp.idle();
        // Pressing the button starts an ACTION_CALL intent to the number of the hospital picked by
        // the fix, and the map stays on screen.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000001", call.getData().toString());
        assertTrue(TestApp.current(activity) instanceof MapsFragment);
    }

    @Test
    public void activarCodigoWithNoPhoneKnownPlacesNoCall() {
        open();
        // With no fix, no phone is known, so no activity is started and the map tab stays current.
        activity.findViewById(R.id.button_activarcodigo).performClick();
        TestApp.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestApp.current(activity) instanceof MapsFragment);
    }
}
