/*
 * Robolectric tests for the personal data tab: a profile is written straight through
 * DatabaseHelper, the activity is started, and the summary list's rows are read by position. Each
 * row opens its editor, and values typed or picked there are saved when the editor is left with
 * back. So every edit step ends with TestApp.back before the summary or the database is checked.
 * The first test checks how stored data reads in the summary, the second what the editors load and
 * save.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseHelper;
import base.HostActivity;
import base.TestApp;
import model.Contact;
import model.EmergencyProfile;

@RunWith(RobolectricTestRunner.class)
public class MisDatosFragmentTest {

    /**
     * Built on the application context before each test and used to seed and read the same store
     * the fragments use.
     */
    private DatabaseHelper db;
    private HostActivity activity;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private ListView summary() {
        return activity.findViewById(R.id.list_opcionesMyData);
    }

    /**
     * Reads the txtData text of a summary row; contact rows use txtContactos instead.
     */
    private String data(int position) {
        return TestApp.rowText(summary(), position, R.id.txtData);
    }

    /** Opens the editor behind a summary row. */
    private Fragment open(int position) {
        TestApp.clickRow(activity, summary(), position);
        return TestApp.current(activity);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        TestApp.layout(activity);
    }

    @Test
    public void theSummaryShowsTheStoredProfileAndOpensItsEditors() {
        EmergencyProfile p = db.getPersonalData();
        p.name = "Ana";
        p.paternalSurname = "López";
        p.address = "Calle 1";
        p.gender = "Femenino";
        p.ethnicGroup = "Otro";
        // Born 5 March 1980, so the summary row begins with the day as two digits, 05.
        p.birthDate = new Calendar.Builder().setDate(1980, Calendar.MARCH, 5).build().getTimeInMillis();
        p.insurance = "AXA";
        // The padded policy shows trimmed in the summary as AXA - 77, while the institution left
        // unset shows as Ninguno - 0.
        p.policy = " 77 ";
        p.emergencyPhone = "5551112222";
        db.savePersonalData(p);
        ArrayList<Contact> contacts = db.getContacts();
        // The first two seeded contacts are renamed by keyId, so rows 13 and 14 of the summary can
        // be checked by name.
        db.getWritableDatabase().execSQL("UPDATE Contactos SET Nombre = 'Beto' WHERE keyId = " + contacts.get(0).keyId);
        db.getWritableDatabase().execSQL("UPDATE Contactos SET Nombre = 'Carla' WHERE keyId = " + contacts.get(1).keyId);

        activity = TestApp.start(false);
        assertTrue(TestApp.tab(activity, R.id.navigation_misdatos) instanceof MisDatosFragment);
        assertEquals("Ana López", data(1));
        assertEquals("Calle 1", data(2));
        assertEquals("Femenino", data(3));
        assertEquals("Otro", data(4));
        assertEquals(p.getBirthDate(), data(5));
        assertTrue(data(5).startsWith("05 "));
        assertEquals("Ninguno - 0", data(7));
        assertEquals("AXA - 77", data(8));
        assertEquals("5551112222", data(10));
        assertEquals("Beto", TestApp.rowText(summary(), 13, R.id.txtContactos));
        assertEquals("Carla", TestApp.rowText(summary(), 14, R.id.txtContactos));

        // Indexed by summary position; a null entry is a position the loop skips.
        Class<?>[] editors = {null, NombreFragment.class, DireccionFragment.class, GeneroFragment.class,
                GrupoEtnicoFragment.class, FechaNacimientoFragment.class, null, DerechoHabienteFragment.class,
                MiPolizaFragment.class, null, TelEmergenciaFragment.class};
        for (int position = 1; position < editors.length; position++) {
            if (editors[position] == null) continue;
            assertEquals(editors[position], open(position).getClass());
            TestApp.back(activity);
        }
        // the institution left at its first entry is stored as none, and opens there again
        assertEquals("Ninguno - 0", data(7));
        open(7);
        assertEquals(0, ((Spinner) activity.findViewById(R.id.derhabiente_spinner)).getSelectedItemPosition());
        TestApp.back(activity);
        // a header opens nothing
        assertTrue(open(0) instanceof MisDatosFragment);
    }

    @Test
    public void eachEditorLoadsTheStoredValueAndSavesOnLeaving() {
        EmergencyProfile p = db.getPersonalData();
        // An institution name not in the spinner's list, empty affiliation and policy, and GNP as
        // insurer; the editors must map these back to spinner positions.
        p.healthInsurance = "CLÍNICA DEL BARRIO";
        p.affiliation = "";
        p.policy = "";
        p.insurance = "GNP";
        db.savePersonalData(p);
        // Saved as the last fix, this position is what the profile ends up storing, 19.5 and
        // -99.2, once an editor saves.
        TestApp.prefs().edit().putString("actualLatitude", "19.5").putString("actualLongitude", "-99.2").commit();
        activity = TestApp.start(false);
        TestApp.tab(activity, R.id.navigation_misdatos);

        // leaving the date editor without a pick stores no date
        open(5);
        TestApp.back(activity);
        // 0 stands for no birth date, and leaving the editor untouched keeps it.
        assertEquals(0, db.getPersonalData().birthDate);
        open(1);
        type(R.id.editNombreA, "Luis");
        type(R.id.editApellidoP, "Pérez");
        type(R.id.editApellidoM, "Soto");
        TestApp.back(activity);
        open(2);
        type(R.id.editDireccionA, "Av. Siempre Viva 742");
        TestApp.back(activity);
        open(3);
        // Gender position 1 and group position 2 show in the summary as Masculino and
        // Afro-Americano.
        select(R.id.genero_spinner, 1);
        TestApp.back(activity);
        open(4);
        select(R.id.grupo_spinner, 2);
        TestApp.back(activity);

        open(5);
        activity.findViewById(R.id.datefNacimiento).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 21 July 1958 is confirmed through the dialog's positive button, which fills the date
        // field before the editor is left.
        picker.updateDate(1958, Calendar.JULY, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.back(activity);

        // an unknown stored institution comes back as "other", with its name typed in
        open(7);
        assertEquals(7, ((Spinner) activity.findViewById(R.id.derhabiente_spinner)).getSelectedItemPosition());
        assertEquals("CLÍNICA DEL BARRIO", ((EditText) activity.findViewById(R.id.editDerHabienteOtro)).getText().toString());
        // Position 2 is ISSSTE, per the summary below, and hides the row for typing another name.
        select(R.id.derhabiente_spinner, 2);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.otroRowId).getVisibility());
        type(R.id.editDerHabAfi, "A-1");
        TestApp.back(activity);

        open(8);
        // The stored GNP selects position 2; position 6 shows the row for another insurer, whose
        // typed name then replaces the list entry in the summary.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.aseguradoras_spinner)).getSelectedItemPosition());
        select(R.id.aseguradoras_spinner, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otroRowId2).getVisibility());
        type(R.id.editOtraAseguradora, "Seguros Vecinales");
        type(R.id.editPoliza, "P-9");
        TestApp.back(activity);

        open(10);
        type(R.id.editEmer1, "5559990000");
        type(R.id.editNombre1, "Beto");
        type(R.id.editTel1, "5550001111");
        // Relation positions 6 and 1 are stored as Cónyugue and Madre.
        select(R.id.relacion1_spinner, 6);
        type(R.id.editNombre2, "Carla");
        select(R.id.relacion2_spinner, 1);
        TestApp.back(activity);

        assertEquals("Luis Pérez Soto", data(1));
        assertEquals("Av. Siempre Viva 742", data(2));
        assertEquals("Masculino", data(3));
        assertEquals("Afro-Americano", data(4));
        assertTrue(data(5).startsWith("21 ") && data(5).endsWith(" 1958"));
        assertEquals("ISSSTE - A-1", data(7));
        assertEquals("Seguros Vecinales - P-9", data(8));
        assertEquals("5559990000", data(10));
        assertEquals("Beto", TestApp.rowText(summary(), 13, R.id.txtContactos));
        assertEquals("Carla", TestApp.rowText(summary(), 14, R.id.txtContactos));

        // Read before the date editor is reopened, so the comparison below shows that leaving it
        // untouched keeps the stored 1958 value, a negative millisecond count unlike the unset 0.
        EmergencyProfile saved = db.getPersonalData();
        // a date before 1970 reopens in its editor and stays stored when left untouched
        String birthDate = data(5);
        open(5);
        assertEquals(birthDate, ((EditText) activity.findViewById(R.id.datefNacimiento)).getText().toString());
        TestApp.back(activity);
        assertEquals(saved.birthDate, db.getPersonalData().birthDate);
        assertEquals(19.5, saved.latitude, 0);
        assertEquals(-99.2, saved.longitude, 0);
        Contact first = db.getContacts().get(0);
        assertEquals("5550001111", first.phone);
        assertEquals("Cónyugue", first.relation);
        assertEquals("Madre", db.getContacts().get(1).relation);

        // the stored relations come back on the next open
        open(10);
        // Reopening the phone editor puts the first relation spinner back at 6 and reloads the
        // emergency phone.
        assertEquals(6, ((Spinner) activity.findViewById(R.id.relacion1_spinner)).getSelectedItemPosition());
        assertEquals("5559990000", ((EditText) activity.findViewById(R.id.editEmer1)).getText().toString());
    }
}
