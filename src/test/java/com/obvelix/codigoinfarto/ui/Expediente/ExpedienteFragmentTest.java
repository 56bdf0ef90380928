/*
 * Drives the Expediente tab, which holds the stored medical record. It covers the menu, the
 * questionnaires, the lab, measure, medicine and allergy editors, the camera row and the PDF built
 * from the record. Each test seeds or reads the database directly through DatabaseHelper, opens a
 * screen by its menu row, and checks colours, messages and stored values. Editors validate and
 * save when left with back; a value out of range keeps the editor open and shows a toast.
 * PdfDocument is replaced by ShadowPdfDocument, and the PDF test splits its output into pages at a
 * marker line.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;
import com.obvelix.codigoinfarto.ui.mapa.MapsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.database.DatabaseHelper;
import app.quiz.QuizQuestion;
import base.HostActivity;
import base.ShadowPdfDocument;
import base.TestApp;
import model.EmergencyProfile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowPdfDocument.class)
public class ExpedienteFragmentTest {

    /**
     * Only their lengths differ. They are passed as the text arrays for categories 1 (seven), 2
     * (six) and 3 (twelve), with every entry null.
     */
    private static final String[] SEVEN = new String[7], SIX = new String[6], TWELVE = new String[12];
    private DatabaseHelper db;
    private HostActivity activity;

    @Before
    public void setUp() {
        // Built on the test application; the activity later sees what is written through it, as
        // the tests below rely on.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // FileProvider keeps its roots across tests, each of which has its own files folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private void answer(int category, String[] texts, int index) {
        // Sets the question at this index to answer 1, which the PDF test shows printed as Si, and
        // stores it with updateTest.
        QuizQuestion q = db.getTestQuestions(category, texts).get(index);
        q.answerIndex = 1;
        db.updateTest(q);
    }

    private ListView menu() {
        return activity.findViewById(R.id.list_opcionesExp);
    }

    private Fragment open(int position) {
        TestApp.clickRow(activity, menu(), position);
        return TestApp.current(activity);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Types into a field and leaves it, as a tap on the next field does. */
    private void enter(int id, String text) {
        EditText f = field(id);
        f.setText(text);
        // Range and colour checks run when focus leaves the field, so the listener is called by
        // hand after setText.
        f.getOnFocusChangeListener().onFocusChange(f, false);
    }

    /** Leaving the open editor saves and returns to the record already on the back stack, so back from it leaves Expediente. */
    private void leaveSavesOntoTheOneRecord() {
        TestApp.back(activity);
        TestApp.back(activity);
        assertTrue(TestApp.current(activity) instanceof MapsFragment);
    }

    private void start() {
        activity = TestApp.start(false);
        assertTrue(TestApp.tab(activity, R.id.expedienteFragment) instanceof ExpedienteFragment);
    }

    @Test
    public void theMenuShowsTheWarningHeadersAndOpensEachScreen() {
        // With only question 1 of category 1 answered, no header row appears: 13 rows, with the
        // first questionnaire on top.
        answer(1, SEVEN, 1);
        start();
        assertEquals(13, menu().getCount());
        assertEquals("Factores de riesgo", TestApp.rowText(menu(), 0, R.id.txtListMenuExp));
        // The first activity is left before a second one starts with more answers stored.
        TestApp.back(activity);

        answer(1, SEVEN, 4);
        answer(3, TWELVE, 11);
        // These two answers add a red and a blue header row, which push every menu row down by
        // two; hence open(i + 2) below.
        start();
        assertEquals(15, menu().getCount());
        assertEquals(activity.getString(R.string.condicionRed), TestApp.rowText(menu(), 0, R.id.txtHeaderRed));
        assertEquals(activity.getString(R.string.condicionAzul), TestApp.rowText(menu(), 1, R.id.txtHeaderBlue));
        // Null marks a row this loop skips; the first three entries are the questionnaires for
        // categories 1, 2 and 3.
        Class<?>[] screens = {ExpPreguntasFragment.class, ExpPreguntasFragment.class, ExpPreguntasFragment.class, null,
                LaboratoriosFragment.class, MedidasFragment.class, null, MedicamentosFragment.class, AlergiasFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            Fragment screen = open(i + 2);
            assertEquals(screens[i], screen.getClass());
            if (i < 3) assertEquals(i + 1, ((ExpPreguntasFragment) screen).category);
            TestApp.back(activity);
        }
        // Row 0 is now a header, and tapping it leaves the Expediente menu in place.
        assertTrue(open(0) instanceof ExpedienteFragment);
    }

    @Test
    public void aQuestionnaireListsItsQuestionsAndSavesEachAnswer() {
        start();
        // Without headers, row 1 is the six-question questionnaire of category 2.
        open(1);
        ListView questions = activity.findViewById(R.id.list_preguntas);
        assertEquals(6, questions.getCount());
        String[] texts = activity.getResources().getStringArray(R.array.questcondiciones_array);
        // Layout puts the rows on screen so getChildAt finds row 2 without scrolling.
        TestApp.layout(activity);
        TextView yes = questions.getChildAt(2).findViewById(R.id.txtExpQuizYes);
        TextView no = questions.getChildAt(2).findViewById(R.id.txtExpQuizNO);
        // An unanswered question shows No in red; tapping Yes swaps the colours and stores answer
        // 1.
        assertEquals(Color.RED, no.getCurrentTextColor());
        yes.performClick();
        assertEquals(Color.RED, yes.getCurrentTextColor());
        assertEquals(Color.BLACK, no.getCurrentTextColor());
        assertEquals(1, db.getTestQuestions(2, texts).get(2).getAnswerIndex());
        // This stored yes counts as a key answer, which the lab screen's LDL colouring depends on.
        assertTrue(db.hasKeyTestAnswers());

        // The screen is reopened to check that the answer is loaded from the database into a new
        // list.
        TestApp.back(activity);
        open(1);
        questions = activity.findViewById(R.id.list_preguntas);
        TestApp.layout(activity);
        assertEquals(texts[2], ((TextView) questions.getChildAt(2).findViewById(R.id.txtExpQuizPreg)).getText().toString());
        assertEquals(Color.RED, ((TextView) questions.getChildAt(2).findViewById(R.id.txtExpQuizYes)).getCurrentTextColor());
        ((TextView) questions.getChildAt(2).findViewById(R.id.txtExpQuizNO)).performClick();
        assertEquals(0, db.getTestQuestions(2, texts).get(2).getAnswerIndex());
    }

    @Test
    public void labsFilterMarkValidateAndSave() {
        start();
        open(4);
        // The field is cleared and then typed key by key so that the input filter sees each
        // keystroke; the third zero would make 600 and is dropped.
        field(R.id.editColesterolTotal).setText("");
        for (String key : new String[]{"6", "0", "0"}) field(R.id.editColesterolTotal).append(key);
        assertEquals("the filter keeps values within 1-500", "60", field(R.id.editColesterolTotal).getText().toString());
        enter(R.id.editColesterolTotal, "250");
        assertEquals(Color.RED, field(R.id.editColesterolTotal).getCurrentTextColor());
        enter(R.id.editColesterolHdl, "45");
        assertEquals(Color.BLACK, field(R.id.editColesterolHdl).getCurrentTextColor());
        enter(R.id.editColesterolLdl, "85");
        assertEquals("no key answers yet", Color.BLACK, field(R.id.editColesterolLdl).getCurrentTextColor());
        // After category 2's question 3 is answered, the same LDL of 85 that stayed black now
        // turns red.
        answer(2, SIX, 3);
        enter(R.id.editColesterolLdl, "85");
        assertEquals(Color.RED, field(R.id.editColesterolLdl).getCurrentTextColor());
        enter(R.id.editColesterolGluc, "130");
        assertEquals(Color.RED, field(R.id.editColesterolGluc).getCurrentTextColor());
        // Creatinine is set without the focus check, yet it is still saved on leaving, as the 1.2
        // assertion shows.
        field(R.id.editColesterolCreat).setText("1.2");

        // a value below its minimum blocks leaving, with its message
        enter(R.id.editColesterolTrig, "5");
        TestApp.back(activity);
        assertEquals("Los TRIGLICÉRIDOS debe ser mayor o igual a 20.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.current(activity) instanceof LaboratoriosFragment);
        // The total still reads 0 in the database, so the blocked back saved nothing.
        assertEquals(0, db.getCholesterol().total);

        // With triglycerides at 150 every field is in range, so back saves and returns to the
        // menu.
        enter(R.id.editColesterolTrig, "150");
        TestApp.back(activity);
        assertTrue(TestApp.current(activity) instanceof ExpedienteFragment);
        assertEquals(250, db.getCholesterol().total);
        assertEquals(85, db.getCholesterol().ldl);
        assertEquals(1.2, db.getCholesterol().creatinine, 1e-9);

        // On reopening, the stored values come back and LDL is coloured again from the saved value
        // and the key answer.
        open(4);
        assertEquals("250", field(R.id.editColesterolTotal).getText().toString());
        assertEquals(Color.RED, field(R.id.editColesterolLdl).getCurrentTextColor());
        leaveSavesOntoTheOneRecord();
    }

    @Test
    public void measuresShowTheBmiBandAndPressureColours() {
        start();
        open(5);
        // By the usual formula, height 170 and weight 70 give a BMI of about 24.2, which is
        // normal; weight 95 gives about 32.9, the first obesity band.
        field(R.id.editEstatura).setText("170");
        enter(R.id.editPeso, "70");
        TextView bmi = activity.findViewById(R.id.textIndiceMasa);
        assertTrue(bmi.getText().toString().endsWith(activity.getString(R.string.pesoNormal)));
        assertEquals(Color.BLACK, bmi.getCurrentTextColor());
        enter(R.id.editPeso, "95");
        assertTrue(bmi.getText().toString().endsWith(activity.getString(R.string.obeso1)));
        assertEquals(Color.RED, bmi.getCurrentTextColor());

        // Pressure 160 shows red, 145 the warning colour and 120 black; 145 is entered last, so it
        // is the value stored.
        enter(R.id.editPresion, "160");
        assertEquals(Color.RED, field(R.id.editPresion).getCurrentTextColor());
        enter(R.id.editPresion, "145");
        assertEquals(MedidasFragment.WARNING_COLOR, field(R.id.editPresion).getCurrentTextColor());
        enter(R.id.editPresion, "120");
        assertEquals(Color.BLACK, field(R.id.editPresion).getCurrentTextColor());
        enter(R.id.editPresion, "145");

        // A frequency below 30 blocks leaving and shows its toast; 72 lets back save and return.
        field(R.id.editFrecuencia).setText("20");
        TestApp.back(activity);
        assertEquals("La FRECUENCIA debe ser mayor o igual a 30.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.current(activity) instanceof MedidasFragment);
        field(R.id.editFrecuencia).setText("72");
        TestApp.back(activity);
        assertTrue(TestApp.current(activity) instanceof ExpedienteFragment);
        assertEquals(145, db.getMeasurements().bloodPressure);
        // Weight keeps the last value entered, 95.
        assertEquals(95.0, db.getMeasurements().weight, 0);

        // a stored 141-150 reading opens in the warning colour
        open(5);
        assertEquals("145", field(R.id.editPresion).getText().toString());
        assertEquals(MedidasFragment.WARNING_COLOR, field(R.id.editPresion).getCurrentTextColor());
        leaveSavesOntoTheOneRecord();
    }

    @Test
    public void medicinesAndAllergiesLoadAndSaveOnLeaving() {
        start();
        open(7);
        // Medicine fields 1 and 12 map to list indices 0 and 11, and allergy field 3 maps to index
        // 2.
        field(R.id.editMed1).setText("Aspirina");
        field(R.id.editMed12).setText("Metformina");
        // Back from each editor saves without any validation message.
        TestApp.back(activity);
        open(8);
        field(R.id.editAlergia2).setText("Penicilina");
        field(R.id.editAlergia3).setText("Nueces");
        TestApp.back(activity);

        assertEquals("Aspirina", db.getMedications().get(0).getName());
        assertEquals("Metformina", db.getMedications().get(11).getName());
        assertEquals("Nueces", db.getAllergies().get(2).getName());
        open(7);
        assertEquals("Metformina", field(R.id.editMed12).getText().toString());
        TestApp.back(activity);
        open(8);
        assertEquals("Penicilina", field(R.id.editAlergia2).getText().toString());
        // An allergy field that was never filled loads as empty text.
        assertEquals("", field(R.id.editAlergia1).getText().toString());
    }

    @Test
    public void theCameraRowTakesAPictureIntoTheProvider() {
        start();
        // Cleared so that the next started activity is the camera request.
        shadowOf(activity).clearNextStartedActivities();
        // Row 10 starts the camera for a result, with the photo file already created.
        TestApp.clickRow(activity, menu(), 10);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obvelix.codigoinfarto.provider", output.getAuthority());
        // The file path is kept in the PICTURE_NAME preference, and the provider URI ends with
        // that file's name.
        String path = TestApp.prefs().getString("PICTURE_NAME", null);
        assertNotNull(path);
        assertTrue(new File(path).exists());
        assertTrue(output.getPath().endsWith(new File(path).getName()));

        // A RESULT_OK reply to the same request shows the saved message.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        TestApp.idle();
        assertEquals("Imagen guardada correctamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePdfHoldsTheRecordAndOpensInAViewer() throws Exception {
        // The record, the lab and measure values, the lists and the photo path are all seeded
        // before start, without opening any editor.
        EmergencyProfile p = db.getPersonalData();
        p.name = "Ana";
        p.paternalSurname = "López";
        p.gender = "Femenino";
        db.savePersonalData(p);
        answer(1, SEVEN, 0);
        db.getWritableDatabase().execSQL("UPDATE Colesterol SET total = 210");
        db.getWritableDatabase().execSQL("UPDATE Medidas SET presion = 135");
        db.getWritableDatabase().execSQL("UPDATE Medicamentos SET name = 'Aspirina' WHERE keyId = 1");
        // allergies are printed from their own list, even when no medicine stands beside them
        db.getWritableDatabase().execSQL("UPDATE Alergias SET name = 'Penicilina' WHERE keyId = 5");
        db.getWritableDatabase().execSQL("UPDATE Alergias SET name = 'Nueces' WHERE keyId = 6");
        // Three bytes are enough, since only the file's name is checked in the PDF text.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        TestApp.prefs().edit().putString("PICTURE_NAME", photo.getAbsolutePath()).commit();

        start();
        shadowOf(activity).clearNextStartedActivities();
        // Row 11 opens the PDF when no header shows; the factor answered here adds a row above it,
        // so the PDF row becomes 12.
        TestApp.clickRow(activity, menu(), 12);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.obvelix.codigoinfarto.provider", view.getData().getAuthority());

        File pdf = new File(activity.getFilesDir(), "expedienteapp.pdf");
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
        // Splitting at the marker gives the piece before the first page plus the record's two
        // pages, three pieces in all.
        String[] pages = text.split("--- page\n");
        assertEquals(3, pages.length);
        assertTrue(pages[1].contains(activity.getString(R.string.pdfNombre) + ": Ana López"));
        assertTrue(pages[1].contains("Femenino"));
        // An answered factor prints its question text followed by Si.
        assertTrue(pages[1].contains(activity.getResources().getStringArray(R.array.questfactores_array)[0] + " Si"));
        assertTrue(pages[1].contains(" 210"));
        assertTrue(pages[1].contains(" 135"));
        assertTrue(pages[2].contains("Aspirina"));
        // Allergies are printed one per line in list order, row 5 then row 6.
        assertTrue(pages[2].contains("Penicilina\nNueces\n"));
        assertTrue(pages[2].contains("foto.jpg"));
    }

    @Test
    public void aPdfThatCannotBeWrittenOpensNoViewer() {
        start();
        // a folder stands where the PDF is written
        assertTrue(new File(activity.getFilesDir(), "expedienteapp.pdf").mkdirs());
        shadowOf(activity).clearNextStartedActivities();
        // Row 11 is the PDF row here; writing fails, so a toast shows and no viewer starts.
        TestApp.clickRow(activity, menu(), 11);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No se pudo crear el archivo PDF.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmailRowAttachesThePdfThroughAChooser() {
        start();
        shadowOf(activity).clearNextStartedActivities();
        // With no header rows, row 12 is the email row; the PDF is sent as an ACTION_SEND stream
        // through the file provider, wrapped in a chooser.
        TestApp.clickRow(activity, menu(), 12);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obvelix.codigoinfarto.provider", attachment.getAuthority());
        assertTrue(attachment.getPath().endsWith("expedienteapp.pdf"));
        assertFalse(send.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }
}
