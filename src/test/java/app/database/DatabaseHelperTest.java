/*
 * Exercises DatabaseHelper against a Robolectric application: the seeded contents, saving and
 * rereading the profile, state and hospital lookups across three source tables, quiz answers and
 * the warnings they trigger, route storage, and what an upgrade keeps. Each test starts from a new
 * helper; count runs a single-value query and closes the database afterwards.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quiz.QuizQuestion;
import model.Cardiologist;
import model.Contact;
import model.EmergencyProfile;
import model.Hospital;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads column 0 of the first row, so the SQL must return a single value such as count(*).
     */
    private int count(String sql) {
        SQLiteDatabase d = db.getReadableDatabase();
        try (Cursor c = d.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            d.close();
        }
    }

    /**
     * Builds n placeholder question texts, "Q0" up to "Q" plus n-1, which the tests expect back as
     * each question's text.
     */
    private static String[] questions(int n) {
        String[] q = new String[n];
        for (int i = 0; i < n; i++) q[i] = "Q" + i;
        return q;
    }

    @Test
    public void seedFillsEveryTableFromResources() {
        // The seeded hospital count must equal the length of the names array in the resources.
        int seeded = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.obvelix.codigoinfarto.R.array.Hospitales_Names).length;
        assertEquals(seeded, count("SELECT count(*) FROM Hospitales"));
        // Among public hospitals, exactly one has a telemergency number and exactly one has none.
        assertEquals(1, count("SELECT count(*) FROM Hospitales WHERE esPublico = 1 AND Telemer IS NOT NULL"));
        assertEquals(1, count("SELECT count(*) FROM Hospitales WHERE esPublico = 1 AND Telemer IS NULL"));
        assertEquals(1, count("SELECT count(*) FROM datosPersonales"));
        assertEquals(3, db.getContacts().size());
        // Three contact rows exist from the start, with null names until they are filled in.
        assertNull(db.getContacts().get(0).name);
        assertEquals(12, db.getMedications().size());
        assertEquals(12, db.getAllergies().size());
        // Categories 1, 2 and 3 hold 7, 6 and 12 questions when given enough texts.
        assertEquals(7, db.getTestQuestions(1, questions(7)).size());
        assertEquals(6, db.getTestQuestions(2, questions(6)).size());
        assertEquals(12, db.getTestQuestions(3, questions(12)).size());
        assertEquals(0, db.getCholesterol().ldl);
        assertEquals(0, db.getMeasurements().bloodPressure);
    }

    @Test
    public void savePersonalDataUpdatesTheSeedRowOrInsertsForKeyZero() {
        // The seeded profile row has keyId 1, which makes savePersonalData update it instead of
        // inserting a new row.
        EmergencyProfile p = db.getPersonalData();
        assertEquals(1, p.keyId);
        p.name = "Ana";
        p.healthInsurance = "IMSS";
        p.latitude = 19.5;
        // Returns 1 for the update of row 1, and 0 below for the insert of a profile with keyId 0.
        assertEquals(1, db.savePersonalData(p));
        EmergencyProfile back = db.getPersonalData();
        assertEquals("Ana", back.name);
        assertEquals("IMSS", back.healthInsurance);
        assertEquals(19.5, back.latitude, 0);

        EmergencyProfile fresh = new EmergencyProfile();
        fresh.name = "Otro";
        fresh.healthInsurance = "ISSSTE";
        assertEquals(0, db.savePersonalData(fresh));
        assertEquals(2, count("SELECT count(*) FROM datosPersonales"));
        // the insert writes only the first eight fields
        assertEquals(1, count("SELECT count(*) FROM datosPersonales WHERE Nombre = 'Otro' AND DerHabiente IS NULL"));
        // The second row does not change what getPersonalData returns; the seeded row still comes
        // back.
        assertEquals("Ana", db.getPersonalData().name);
    }

    @Test
    public void statesAndHospitalsByStateReadTheirOwnTable() {
        Hospital tele = new Hospital();
        tele.name = "Tele Uno"; tele.state = "Jalisco"; tele.city = "Zapopan"; tele.isPublic = true;
        tele.telemedicinePhone = "111"; tele.hospitalPhone = "222";
        Hospital tele2 = new Hospital();
        tele2.name = "Tele Dos"; tele2.state = "Colima"; tele2.city = "Colima";
        // Replacing the telemergency table drops the seeded rows and leaves only these two.
        db.replaceHospitals(new ArrayList<>(Arrays.asList(tele, tele2)));
        // getStates(1) reads the telemergency hospitals and returns each state once, in
        // alphabetical order.
        assertEquals(Arrays.asList("Colima", "Jalisco"), db.getStates(1));
        // an empty download keeps what is there
        db.replaceHospitals(new ArrayList<>());
        assertEquals(2, count("SELECT count(*) FROM Hospitales"));

        Hospital cat = new Hospital();
        cat.name = "Cat Uno"; cat.state = "Sonora"; cat.city = "Hermosillo"; cat.hospitalPhone = "333";
        // The same hospital saved twice still yields one state.
        db.saveCatalogHospitals(new ArrayList<>(Arrays.asList(cat, cat)));
        assertEquals(Arrays.asList("Sonora"), db.getStates(2));

        Cardiologist card = new Cardiologist();
        card.name = "Luis"; card.state = "Yucatán"; card.city = "Mérida";
        db.saveCardiologists(new ArrayList<>(Arrays.asList(card)));
        // getStates(3) reads the cardiologists, so their states come back separately.
        assertEquals(Arrays.asList("Yucatán"), db.getStates(3));

        List<Hospital> jal = db.getHospitalsByState("Jalisco", true);
        assertEquals(1, jal.size());
        assertEquals("111", jal.get(0).telemedicinePhone);
        // A telemergency hospital without a telemedicine number reports the fixed text Sin número.
        assertEquals("Sin número", db.getHospitalsByState("Colima", true).get(0).telemedicinePhone);
        // DISTINCT collapses the duplicate catalogue rows; the phone comes from Telhosp
        List<Hospital> son = db.getHospitalsByState("Sonora", false);
        assertEquals(1, son.size());
        assertEquals("333", son.get(0).telemedicinePhone);
        // A null second argument matches neither table and returns an empty list.
        assertTrue(db.getHospitalsByState("Sonora", null).isEmpty());
    }

    @Test
    public void quizAnswersDecideTheWarnings() {
        assertFalse(db.hasTestAnswers());
        assertFalse(db.hasKeyTestAnswers());

        QuizQuestion cat3 = db.getTestQuestions(3, questions(12)).get(0);
        assertEquals("Q0", cat3.getQuestion());
        cat3.answerIndex = 1;
        db.updateTest(cat3);
        assertFalse("category 3 never counts", db.hasTestAnswers());

        QuizQuestion c1i0 = db.getTestQuestions(1, questions(7)).get(0);
        c1i0.answerIndex = 1;
        db.updateTest(c1i0);
        // One answered category-1 question is enough for the general warning but not for the key
        // one.
        assertTrue(db.hasTestAnswers());
        assertFalse(db.hasKeyTestAnswers());
        assertEquals(1, db.getTestQuestions(1, questions(7)).get(0).getAnswerIndex());

        QuizQuestion c2i2 = db.getTestQuestions(2, questions(6)).get(2);
        c2i2.answerIndex = 1;
        db.updateTest(c2i2);
        // Answering the category-2 question at index 2 turns on the key warning.
        assertTrue(db.hasKeyTestAnswers());

        // points 0 deactivates the row
        c2i2.points = 0;
        db.updateTest(c2i2);
        assertFalse(db.hasKeyTestAnswers());
        // The deactivated row also drops out of the category's list, so 6 becomes 5.
        assertEquals(5, db.getTestQuestions(2, questions(6)).size());
        // too few question texts stop the list early
        assertEquals(2, db.getTestQuestions(1, questions(2)).size());
    }

    @Test
    public void directionsAndInstructionsReplaceTheRoute() {
        List<HashMap<String, String>> route = new ArrayList<>();
        for (String[] ll : new String[][]{{"19.1", "-99.1"}, {"19.2", "-99.2"}}) {
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", ll[0]);
            point.put("lng", ll[1]);
            route.add(point);
        }
        db.saveDirections(route);
        // An empty route is ignored, so the two saved points remain.
        db.saveDirections(new ArrayList<>());
        assertEquals(2, count("SELECT count(*) FROM Direcciones"));

        db.saveInstructions(new ArrayList<>(Arrays.asList("Gire", "El destino")),
                new ArrayList<>(Arrays.asList("1 km", "0")));
        // The second call replaces the first. With two instructions but only one distance, just
        // one row, 'Siga', is written.
        db.saveInstructions(new ArrayList<>(Arrays.asList("Siga", "Llegue")),
                new ArrayList<>(Arrays.asList("2 km")));
        assertEquals(1, count("SELECT count(*) FROM Instrucciones WHERE instruccion = 'Siga'"));
        assertEquals(1, count("SELECT count(*) FROM Instrucciones"));
    }

    @Test
    public void upgradeRebuildsTablesButKeepsProfileAndContacts() {
        EmergencyProfile p = db.getPersonalData();
        p.name = "Ana";
        p.emergencyPhone = "5551234";
        db.savePersonalData(p);
        SQLiteDatabase d = db.getWritableDatabase();
        // Edits contact 2 and every medication directly, so the upgrade's effect on each table can
        // be told apart.
        d.execSQL("UPDATE Contactos SET Nombre = 'Beto', Tel = '555' WHERE keyId = 2");
        d.execSQL("UPDATE Medicamentos SET name = 'Aspirina'");
        // Runs the upgrade from version 33 to 34 directly on the open database.
        db.onUpgrade(d, 33, 34);
        d.close();

        // The profile and contacts survive the rebuild, while the edited medications return to
        // their seeded empty names.
        assertEquals("Ana", db.getPersonalData().name);
        assertEquals("5551234", db.getPersonalData().emergencyPhone);
        Contact beto = db.getContacts().get(1);
        assertEquals("Beto", beto.name);
        assertEquals("555", beto.phone);
        assertEquals(3, db.getContacts().size());
        assertEquals("", db.getMedications().get(0).getName());
    }
}
