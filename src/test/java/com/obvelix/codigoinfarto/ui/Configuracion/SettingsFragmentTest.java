/*
 * Walks the settings tab: its seven-row option list, the voice switch stored under asistenciaVoz,
 * and the screen each row opens. Three tests load state lists whose rows arrive from another
 * thread. For those, awaitStates polls the main looper until enough rows appear, and then a tapped
 * state leads to its hospital or cardiologist list. The last tests check the education pages
 * loaded from app assets, and the privacy policy web view with its progress dialog and its
 * handling of phone and mail links.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.DatabaseHelper;
import base.HostActivity;
import base.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set by start, which every test calls first; the helpers find views through it.
     */
    private HostActivity activity;

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private Fragment openSetting(int position) {
        // Rows are tapped through clickRow, so a row scrolled off screen is still reached.
        TestApp.clickRow(activity, list(R.id.list_opciones), position);
        return TestApp.current(activity);
    }

    private List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Every row is built through the adapter, including rows off screen, so the result is
        // complete whatever is visible.
        for (int i = 0; i < list.getCount(); i++) texts.add(TestApp.rowText(list, i, textId));
        return texts;
    }

    /** The catalogue comes from the stand-in server on its own thread, then the main looper shows it. */
    private List<String> awaitStates(int atLeast) throws InterruptedException {
        // Ten-second limit; once it passes, the rows found so far are returned and the caller's
        // assertion reports the shortfall.
        long until = System.currentTimeMillis() + 10000;
        List<String> states = rows(list(R.id.list_estados), R.id.txtListMenu2);
        while (states.size() < atLeast && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            // The sleep gives the other thread time; idling then runs what it posted to the main
            // looper, which Robolectric's paused looper would otherwise hold back.
            ShadowLooper.idleMainLooper();
            states = rows(list(R.id.list_estados), R.id.txtListMenu2);
        }
        return states;
    }

    private void start() {
        activity = TestApp.start(false);
        assertTrue(TestApp.tab(activity, R.id.settingsFragment) instanceof SettingsFragment);
    }

    @Test
    public void theSettingsListOpensEachScreenAndStoresTheVoiceSwitch() {
        start();
        ListView options = list(R.id.list_opciones);
        assertEquals(7, options.getCount());
        assertEquals("Tutorial Inicial", TestApp.rowText(options, 0, R.id.txtListMenu));
        assertEquals("Asistencia de Voz", TestApp.rowText(options, 4, R.id.txtListMenuSw));
        // Lays the list out so that getChildAt finds row 4 on screen.
        TestApp.layout(activity);
        Switch voice = options.getChildAt(4).findViewById(R.id.switch1);
        assertTrue(voice.isChecked());
        // The preference is read back without idling, so the new value must be stored within
        // setChecked itself.
        voice.setChecked(false);
        assertFalse(TestApp.prefs().getBoolean("asistenciaVoz", true));
        // the row built again, as after a scroll, shows the new state
        assertFalse(((Switch) options.getAdapter().getView(4, null, options).findViewById(R.id.switch1)).isChecked());

        // Indexed by row position. Row 4 is the voice switch, and tapping it keeps
        // SettingsFragment on screen. Back is therefore skipped there, since it would leave the
        // settings tab.
        Class<?>[] screens = {ViewPagerTutorialFragment.class, EstadosCatFragment.class, EstadosFragment.class,
                EstadosCardFragment.class, SettingsFragment.class, EducacionTutorialFragment.class, PoliticaPrivacidadFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], openSetting(i).getClass());
            if (i != 4) TestApp.back(activity);
        }
    }

    @Test
    public void theTutorialPagesThroughSixImages() {
        start();
        openSetting(0);
        ViewPager pager = activity.findViewById(R.id.pagerturorial);
        assertEquals(6, pager.getAdapter().getCount());
        // Index 5 is the last of the six pages.
        pager.setCurrentItem(5);
        TestApp.layout(activity);
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void socimeHospitalsDownloadWhenFewerThanTwoStatesAreStored() throws Exception {
        start();
        // Row 2 opens the state list tied to the hospital download this test is named after.
        EstadosFragment estados = (EstadosFragment) openSetting(2);
        assertEquals(List.of("Estado Alfa", "Estado Beta"), awaitStates(2));
        DatabaseHelper db = new DatabaseHelper(activity);
        assertEquals("the seed was replaced", 1, db.getHospitalsByState("Estado Beta", true).size());

        // a failed download leaves the list as it was
        estados.onResponse("Connection refused", false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Estado Alfa", "Estado Beta"), rows(list(R.id.list_estados), R.id.txtListMenu2));

        // the refresh item downloads again
        db.getWritableDatabase().execSQL("UPDATE Hospitales SET Estado = 'Estado Gama' WHERE Estado = 'Estado Beta'");
        // clickMenuItem passes the options item with this id to the activity, as a tap on the
        // toolbar item does.
        shadowOf(activity).clickMenuItem(R.id.estados_button);
        long until = System.currentTimeMillis() + 10000;
        while (db.getStates(1).contains("Estado Gama") && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(db.getStates(1).contains("Estado Gama"));
        assertEquals(List.of("Estado Alfa", "Estado Beta"), awaitStates(2));

        // Row 0 is Estado Alfa, whose two hospitals are checked next.
        TestApp.clickRow(activity, list(R.id.list_estados), 0);
        assertTrue(TestApp.current(activity) instanceof CiudadesFragment);
        ListView hospitals = list(R.id.list_ciudades);
        assertEquals(2, hospitals.getCount());
        assertEquals(List.of("Hospital Ejemplo Uno", "Hospital Ejemplo Dos"), rows(hospitals, R.id.list_txt_row1));
        assertEquals("Calle Ejemplo 10, Ciudad Ejemplo", TestApp.rowText(hospitals, 0, R.id.list_txt_row2));
    }

    @Test
    public void catheterisationHospitalsComeFromTheirCatalogue() throws Exception {
        start();
        EstadosCatFragment estados = (EstadosCatFragment) openSetting(1);
        estados.onResponse(null, false);
        assertEquals(List.of("Estado Alfa", "Estado Beta"), awaitStates(2));
        TestApp.clickRow(activity, list(R.id.list_estados), 1);
        assertTrue(TestApp.current(activity) instanceof CiudadesCatFragment);
        // The chosen state's name is carried to the next screen; row 1 is Estado Beta.
        assertEquals("Estado Beta", ((android.widget.TextView) activity.findViewById(R.id.estadoSeleccionado)).getText().toString());
        assertEquals(List.of("Sala de Muestra Costa"), rows(list(R.id.list_ciudades), R.id.list_txt_row1));
        assertEquals("Avenida Ejemplo 20, Puerto Ejemplo", TestApp.rowText(list(R.id.list_ciudades), 0, R.id.list_txt_row2));
    }

    @Test
    public void cardiologistsComeFromTheirCatalogue() throws Exception {
        start();
        // Row 3 opens the state list for cardiologists.
        openSetting(3);
        assertEquals(List.of("Estado Alfa", "Estado Beta"), awaitStates(2));
        TestApp.clickRow(activity, list(R.id.list_estados), 0);
        assertTrue(TestApp.current(activity) instanceof CardiologosFragment);
        ListView cardiologists = list(R.id.list_ciudadescar);
        assertEquals(List.of("Ana Ejemplo Prueba", "Luis Muestra Demo"), rows(cardiologists, R.id.list_txt_row1));
        assertEquals("Hemodinamia Villa Ejemplo", TestApp.rowText(cardiologists, 1, R.id.list_txt_row2));
    }

    @Test
    public void educationTopicsOpenTheirPages() {
        start();
        openSetting(5);
        ListView topics = list(R.id.list_opcionesedutut);
        // Nine rows but eight pages: row 0 is an image row, so page i belongs to row i + 1.
        assertEquals(9, topics.getCount());
        String[] pages = {"about", "segundos", "prevenirlo", "emergencia", "misdatos", "expediente", "reaccione", "info"};
        for (int i = 0; i < pages.length; i++) {
            TestApp.clickRow(activity, list(R.id.list_opcionesedutut), i + 1);
            WebView page = activity.findViewById(R.id.webview);
            // Each topic loads a local HTML file from the app's assets, named as in pages.
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
            // Back returns to the topic list before the next tap, which is why the list is looked
            // up again each time.
            TestApp.back(activity);
        }
        // the image row opens nothing
        TestApp.clickRow(activity, list(R.id.list_opcionesedutut), 0);
        assertTrue(TestApp.current(activity) instanceof EducacionTutorialFragment);
    }

    @Test
    public void thePrivacyPolicyLoadsWithItsProgressDialogAndHandsOnPhoneAndMailLinks() {
        start();
        openSetting(6);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://privacy.example/politica-de-privacidad/", shadowOf(web).getLastLoadedUrl());
        // File access stays off for this remote page.
        assertFalse(web.getSettings().getAllowFileAccess());
        // The shadow web view loads nothing, so the client callbacks are driven by hand: page
        // start shows the dialog and page finish dismisses it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://privacy.example/politica-de-privacidad/", null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://privacy.example/politica-de-privacidad/");
        assertFalse(progress.isShowing());

        // Clears earlier intents so that getNextStartedActivity returns only those started by the
        // link checks below.
        shadowOf(activity).clearNextStartedActivities();
        // A return of true means the web view does not load the link itself; a phone link becomes
        // an ACTION_VIEW intent carrying the same data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550001234"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:5550001234", call.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contacto@example.org");
        assertEquals("mailto:contacto@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        // A scheme other than phone or mail starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ftp://example.org/x");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // with no app for the link, the page stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contacto@example.org"));
        assertTrue(TestApp.current(activity) instanceof PoliticaPrivacidadFragment);
    }
}
