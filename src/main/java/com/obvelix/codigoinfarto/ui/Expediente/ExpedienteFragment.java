/*
 * Builds the medical-record menu and turns the stored patient data into a two-page PDF that can be
 * opened in a viewer or attached to an email. onCreateView runs two queries on the Test table to
 * decide whether to show up to two warning headers, then adds the fixed menu rows. The click
 * handler subtracts menuOffset so that the same switch cases work whether zero, one or two headers
 * are present. The PDF and email rows call loadData, then generatePdf, then read expedienteapp.pdf
 * from the app's files directory. The camera row saves its picture path in shared preferences,
 * where generatePdf later reads it to add the photo to page two.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import app.database.DatabaseHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewbinding.ViewBindings;

import com.obvelix.codigoinfarto.R;

import base.HostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.adapter.MyDataItem;
import app.adapter.TwoRowListAdapter;
import app.quiz.HtmlText;
import app.quiz.QuizQuestion;

import model.Allergy;
import model.Cholesterol;
import model.EmergencyProfile;
import model.Measurement;
import model.Medication;

/**
 * This is the Expedients (Medical Records) fragment, handle all the processes related to generate the PDF containing all the user's related information.
 * This fragment shares files to open or send through mail
 */
public class ExpedienteFragment extends Fragment {

    //Path of the last picture taken for the record
    public static  String pictureName;
    //Values for the personal data of the user
    public EmergencyProfile patient;
    //Quiz Values
    public ArrayList<QuizQuestion> factors;
    /**
     * conditions and risks, like factors, stay null until loadData fills them from question
     * categories 2 and 3; generatePdf prints each entry as its question text followed by Si when
     * the answer index is 1 and No otherwise.
     */
    public ArrayList<QuizQuestion> conditions;
    public ArrayList<QuizQuestion> risks;
    //Lab Values
    public Cholesterol labResults;
    //Measurements for the user's health
    public Measurement measurements;
    //Medications the patient takes
    public ArrayList<Medication> medications;
    //Allergies of the patient
    public ArrayList<Allergy> allergies;

    //Menu
    public int menuOffset = 0;
    /**
     * Read from a string array resource; indices 0 to 9 are used, so the array needs at least ten
     * entries.
     */
    public String[] menuTitles;
    /**
     * Rows in display order: any warning headers first, then the fixed menu and spacer rows that
     * the click switch counts from zero.
     */
    public ArrayList<MyDataItem> menuItems;
    public ListView listView;

    /**
     * Created in onCreateView; loadData and the header queries both depend on it being set first.
     */
    public DatabaseHelper dbHelper;
    /**
     * photo holds the decoded camera picture and scaledPhoto its 400 by 400 copy that is drawn on
     * page two; both are reassigned on each PDF build.
     */
    public Bitmap photo, scaledPhoto;

    /**
     * Root of the inflated layout; it must be a FrameLayout because of the cast in onCreateView.
     */
    public View rootView;

    /**
     * Registered in onCreateView before the view is returned, so it already exists when the camera
     * row is tapped.
     */
    public ActivityResultLauncher<Uri> photoLauncher;

    /**
     *Initialize the fragment with the parameters sent to this on create component
     * @param savedInstanceState previously saved state of the fragment, or null
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Start the fragment's Graphic User Interface
     * @param inflater Object used to load the layout
     * @param container The parent view that holds the children View Elements
     * @param savedInstanceState previously saved state of the fragment, or null
     * @return View object (layout inflated)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the action bar title as red HTML text; the cast requires the host activity to be a
        // HostActivity.
        HtmlText.setHtmlText("<font color=\"#FF0000\">Expediente</font>", ((HostActivity)requireActivity()).getSupportActionBar(), false);

        View view = inflater.inflate(R.layout.fragment_expediente, container, false);
        // Fails at once with the resource name of the missing list view rather than later with a
        // bare null reference.
        if (ViewBindings.findChildViewById(view, R.id.list_opcionesExp) == null) {
            String missingId = view.getResources().getResourceName(R.id.list_opcionesExp);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        rootView = (FrameLayout) view;
        // Creates the database helper and loads the patient once for the email subject; loadData
        // reloads the patient before each PDF.
        patient = (dbHelper = new DatabaseHelper(requireActivity().getApplicationContext())).getPersonalData();
        menuItems= new ArrayList<>();

        listView = rootView.findViewById(R.id.list_opcionesExp);

        menuTitles = getResources().getStringArray(R.array.menuexpediente_array);

        // Reset because onCreateView can run again on the same instance, and the header count has
        // to be worked out again from zero.
        menuOffset = 0;
        // Each header check opens its own readable database and closes it in finally, even when
        // the query throws.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean hayRed;
        try {
            // True when at least one active row in category 1, at question index 0, 3, 4 or 5, has
            // answer 1; any query error counts as no match.
            Cursor res = db.rawQuery("SELECT keyId FROM Test WHERE categoria = 1 and indice IN (0,3,4,5) " +
                    "and respuesta = 1 " +
                    "and esActivo = 1", null);
            if (res.moveToFirst()) {
                hayRed = true;
            } else {
                hayRed = false;
            }
            try {
                res.close();
            } catch (Exception e) { }
        } catch (Exception e) {
            hayRed = false;
        } finally {
            db.close();
        }

        // Adding a header shifts every later row down by one, which is why menuOffset is increased
        // along with it.
        if (hayRed) {
            menuOffset++;
            menuItems.add(new MyDataItem(R.layout.list_item_red, R.id.txtHeaderRed, getResources().getString(R.string.condicionRed), 0, null));
        }

        // Same check as above, but any active category 3 row with answer 1 adds the second header.
        db = dbHelper.getReadableDatabase();
        boolean hayAzul;
        try {
            Cursor res = db.rawQuery("SELECT keyId FROM Test WHERE categoria = 3 " +
                    "and respuesta = 1 " +
                    "and esActivo = 1", null);
            if (res.moveToFirst()) {
                hayAzul = true;
            } else {
                hayAzul = false;
            }
            try {
                res.close();
            } catch (Exception e) { }
        } catch (Exception e) {
            hayAzul = false;
        } finally {
            db.close();
        }

        // With both headers present menuOffset is 2, so the first fixed row sits at list position
        // 2.
        if (hayAzul) {
            menuOffset++;
            menuItems.add(new MyDataItem(R.layout.list_item_blue, R.id.txtHeaderBlue, getResources().getString(R.string.condicionAzul), 0, null));
        }

        // The order of these rows fixes the switch cases below: rows 0 to 2 are the quiz sections,
        // then come spacer rows at 3, 6 and 9, and the camera, PDF and email rows at 10, 11 and
        // 12.
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[0], R.drawable.ic_heart));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[1], R.drawable.ic_stethoscope));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[2], R.drawable.ic_research));

        // Spacer rows have no icon and no action; their cases in the switch only break.
        menuItems.add(new MyDataItem(R.layout.list_item_space, R.id.txtSpace, "", 0, null));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[3], R.drawable.ic_chemical));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[4], R.drawable.ic_pulmonology));

        menuItems.add(new MyDataItem(R.layout.list_item_space, R.id.txtSpace, "", 0, null));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[5], R.drawable.ic_pills));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[6], R.drawable.ic_allergen));

        menuItems.add(new MyDataItem(R.layout.list_item_space, R.id.txtSpace, "", 0, null));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[7], R.drawable.ic_camera));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[8], R.drawable.ic_pdf));
        menuItems.add(new MyDataItem(R.layout.exp_menu_layout, R.id.txtListMenuExp, menuTitles[9], R.drawable.ic_email));

        // Create the adapter to convert the array to views
        TwoRowListAdapter adapter = new TwoRowListAdapter(getActivity(), menuItems);
        // Attach the adapter to a ListView
        listView.setAdapter(adapter);

        // Tapping a header row gives a negative value after the offset is subtracted, which
        // matches no case, so nothing happens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                NavController nav;
                Bundle args = new Bundle();
                // Example: with one header present, a tap at list position 6 gives 6 minus 1,
                // which is 5, so it opens the measurements screen.
                switch (position-menuOffset) {
                    case 0: // Factores
                    case 1: // Condiciones
                    case 2: // Riesgo
                        // Passes 0, 1 or 2 as CATEGORIA so that one destination screen serves all
                        // three quiz sections.
                        args.putInt("CATEGORIA", position - menuOffset);
                        nav = Navigation.findNavController(view);
                        nav.navigate(R.id.action_expedienteFragment_to_expPreguntasFragment, args, null);
                        break;
                    case 3: // Space
                        break;
                    case 4: // Laboratorio
                        nav = Navigation.findNavController(view);
                        nav.navigate(R.id.action_expedienteFragment_to_laboratoriosFragment, null, null);
                        break;
                    case 5: // Medidas
                        nav = Navigation.findNavController(view);
                        nav.navigate(R.id.action_expedienteFragment_to_medidasFragment, null, null);
                        break;
                    case 6: // Space
                        break;
                    case 7: // Medicamentos
                        nav = Navigation.findNavController(view);
                        nav.navigate(R.id.action_expedienteFragment_to_medicamentosFragment, null, null);
                        break;
                    case 8: // Alergias
                        nav = Navigation.findNavController(view);
                        nav.navigate(R.id.action_expedienteFragment_to_alergiasFragment, null, null);
                        break;
                    case 9: // Space
                        break;
                    case 10: // Camera
                        try{
                            // createImageFile makes an empty file and records its path first; the
                            // camera app then writes into that file through the FileProvider uri,
                            // and the result callback only reports whether this worked.
                            photoLauncher.launch(FileProvider.getUriForFile(getActivity(), "com.obvelix.codigoinfarto.provider",createImageFile()), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11: // PDF
                        try{
                            // generatePdf reads the fields that loadData sets, so it has to run
                            // first.
                            loadData();
                            // A PDF that was not written opens nothing, not an earlier one
                            if (!generatePdf()) break;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // openFileOutput in generatePdf writes into getFilesDir, so this path
                            // points to the file that was just written.
                            File file = new File(getActivity().getFilesDir(), "expedienteapp.pdf");
                            intent.setDataAndType(FileProvider.getUriForFile(getActivity(),"com.obvelix.codigoinfarto.provider", file), "application/pdf");
                            // Keeps the viewer out of the back stack, so leaving it returns to
                            // this menu.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // The viewer needs permission to read the FileProvider uri
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 12: // Email
                        try{
                            // Rebuilds the PDF from fresh data before it is attached, so the mail
                            // carries the current record.
                            loadData();
                            if (!generatePdf()) break;
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            String[] to={"doctor@test.com"};
                            intent.putExtra(Intent.EXTRA_EMAIL, to);
                            // The MIME type stays text/plain while the PDF goes in as an
                            // EXTRA_STREAM attachment.
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subjectemail)+" "+patient.getFullName() );
                            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.textmail)+" "+patient.getFullName());
                            File attachment = new File(getActivity().getFilesDir(), "expedienteapp.pdf");
                            // generatePdf catches its own errors and returns false for them; the
                            // file is checked as well before it is attached.
                            if(attachment.exists()){
                                Uri path = FileProvider.getUriForFile(getActivity(),"com.obvelix.codigoinfarto.provider", attachment);
                                intent.putExtra(Intent.EXTRA_STREAM, path);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The chooser lets the user pick the mail app rather than relying
                                // on a default handler.
                                startActivity(Intent.createChooser(intent,"Seleccionar la aplicación para enviar correo:"));
                            }
                            else{
                                Toast.makeText(getActivity(), "Attachment Error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });



        // Asks for storage read and write permission with request code 1 each time the view is
        // created.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // The TakePicture contract reports true only when the camera app saved an image to the uri
        // it was given.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isPictureTaken) {
                if(isPictureTaken){
                    Toast.makeText(getActivity(),"Imagen guardada correctamente.",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getActivity(),"Hubo un problema para guarda la imagen, intente de nuevo.",Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Creates a file for saving an image
     * @return the created image file
     * @throws IOException if the file cannot be created
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp goes down to the second, and createTempFile appends its own unique part,
        // so two pictures taken in the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific Pictures directory on external storage, which is where the FileProvider
        // uri used for the camera points.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String mCurrentPhotoPath = image.getAbsolutePath();

        // The path goes into the same preferences file and key that generatePdf reads, so the most
        // recent picture replaces any earlier one.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("PICTURE_NAME",mCurrentPhotoPath);

        // commit writes synchronously, so the path is already stored before the camera is
        // launched.
        editor.commit(); // commit changes

        return image;
    }

    /**
     * Generates the PDF with the  current information of the patient. Returns whether it was
     * written; a failure is shown to the user.
     */
    public final boolean generatePdf() {
        // Closed after the output stream in both the success and failure paths.
        PdfDocument document = new PdfDocument();

        FileOutputStream out = null;
        // Becomes true only after writeTo returns, so any exception before that point makes the
        // method return false.
        boolean written = false;
        try {
            Paint photoPaint = new Paint();
            Paint bodyPaint = new Paint();
            Paint title = new Paint();
            Paint paint = new Paint();

            // Sizes and offsets are in PDF points; nextLine is the extra gap added under each line
            // on top of the text size.
            int bodyTextSize = 12;
            int titleTextSize = 16;
            int sectionTitle = 14;
            int nextLine = 5;
            int startY = 30;
            int startX = 40;

            title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            title.setTextSize(sectionTitle);

            bodyPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            bodyPaint.setTextSize(bodyTextSize);

            title.setColor(ContextCompat.getColor(getActivity(), R.color.black));
            bodyPaint.setColor(ContextCompat.getColor(getActivity(), R.color.black));

            // 595 by 842 points is A4 size; the third argument is the page number.
            PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(595, 842, 2).create();

            PdfDocument.Page page1 = document.startPage(pageInfo1);
            Canvas canvas = page1.getCanvas();

            //TITLE OF THE DOCUMENT AND DATE
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setTextSize(titleTextSize);
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.black));

            // Moves the baseline down by the title size, from 30 to 46, before the header is
            // drawn.
            startY+= paint.getTextSize();
            canvas.drawText("Código Infarto - "+getResources().getString(R.string.expedientetitle)+" - "+getCurrentDate(), startX-10, startY, paint);

            //BODY General Data Section
            startY += bodyPaint.getTextSize() + nextLine;
            // Each body line moves down by 12 plus 5; for example the name sits at 63, the birth
            // date at 80 and the gender at 97.
            String text = getResources().getString(R.string.pdfNombre);
            canvas.drawText(text + ": "+patient.getFullName(), startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            String born = getResources().getString(R.string.pdfFechaNac);
            String birthdate = patient.getBirthDate();
            text = born + " " + birthdate;
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            String gender = getResources().getString(R.string.pdfGenero);
            String sex = patient.getGender();
            text = gender + " " + sex;
            canvas.drawText(text, startX, startY, bodyPaint);

            //HISTORY OF THE PATIENT
            startY += title.getTextSize()+nextLine+nextLine;
            // A section title moves down by 14 plus twice 5, so the history heading lands at 121
            // and its first question at 138.
            text = getResources().getString(R.string.historiamedicatitle);
            canvas.drawText( text, startX-10, startY, title);

            int count = 0;
            // One line for each question, in the order loadData returned them; an empty list
            // prints only the heading.
            while (count < factors.size()) {
                startY += bodyPaint.getTextSize() + nextLine;
                QuizQuestion f = factors.get(count);
                text = f.getAnswerIndex() == 1 ? (f.getQuestion() + " Si") : (f.getQuestion() + " No");
                canvas.drawText(text, startX, startY, bodyPaint);

                ++count;

            }

            count = 0;
            while (count < conditions.size()) {
                startY += bodyPaint.getTextSize() + nextLine;
                QuizQuestion cc = conditions.get(count);
                text = cc.getAnswerIndex() == 1 ? (cc.getQuestion() + " Si") : (cc.getQuestion() + " No");
                canvas.drawText(text, startX, startY, bodyPaint);

                ++count;

            }

            count = 0;
            while (count < risks.size()) {
                startY += bodyPaint.getTextSize() + nextLine;
                QuizQuestion r = risks.get(count);
                text = r.getAnswerIndex() == 1 ? (r.getQuestion() + " Si") : (r.getQuestion() + " No");
                canvas.drawText(text, startX, startY, bodyPaint);

                ++count;

            }

            //LABORATORY
            startY += title.getTextSize() + nextLine*2;
            // The lab values are concatenated as they come from the Cholesterol object, with no
            // formatting or units added here.
            text = getResources().getString(R.string.pdfLaboratorioTitle);
            canvas.drawText( text, startX-10, startY, title);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColTotal);
            text = text + " " + labResults.getTotal();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColHddl);
            text = text + " " + labResults.getHdl();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColLdl);
            text = text + " " + labResults.getLdl();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColTrig);
            text = text + " " + labResults.getTriglycerides();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColGluc);
            text = text + " " + labResults.getGlucose();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColCreat);
            text = text + " " + labResults.getCreatinine();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfColHem);
            text = text + " " + labResults.getHemoglobin();
            canvas.drawText(text, startX, startY, bodyPaint);


            //MEASUREMENTS
            startY += title.getTextSize() + nextLine*2;
            // Measurements follow the same pattern of label plus raw value, one line each.
            text = getResources().getString(R.string.pdfMedidasTitle);
            canvas.drawText( text, startX-10, startY, title);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfMedidasEst);
            text = text + " " + measurements.getHeight();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfMedidasPeso);
            text = text + " " + measurements.getWeight();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfMedidasCirc);
            text = text + " " + measurements.getWaist();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfMedidasPres);
            text = text + " " + measurements.getBloodPressure();
            canvas.drawText(text, startX, startY, bodyPaint);

            startY += bodyPaint.getTextSize() + nextLine;
            text = getResources().getString(R.string.pdfMedidasFrec);
            text = text + " " + measurements.getHeartRate();
            canvas.drawText(text, startX, startY, bodyPaint);

            // Page one ends here; medications, allergies and the photo all go on page two.
            document.finishPage(page1);

            // startY is set back to the top so that page two starts with the same header line as
            // page one.
            PdfDocument.Page page2 = document.startPage(pageInfo2);
            canvas = page2.getCanvas();

            // Draw the title and date on the second page
            startY = 30;

            // The header gets the same baseline, 46, as on page one.
            startY+= paint.getTextSize();
            canvas.drawText("Código Infarto - "+getResources().getString(R.string.expedientetitle)+" - "+getCurrentDate(), startX-10, startY, paint);

            //MEDICATIONS
            startY += title.getTextSize()+nextLine*3;
            // The gap here is three times nextLine, so the heading sits at 46 plus 14 plus 15,
            // which is 75.
            canvas.drawText( getResources().getString(R.string.pdfMedicamentosTitle), startX-10, startY, title);

            count = 0;
            while (count < medications.size()) {
                // Entries whose name is null or blank are skipped without moving startY, so they
                // leave no empty lines.
                if (medications.get(count).getName() != null && medications.get(count).getName().trim().length()>0) {
                    startY += bodyPaint.getTextSize() + nextLine;
                    canvas.drawText(medications.get(count).getName(), startX, startY, bodyPaint);

                }

                ++count;

            }

            //ALLERGIES
            startY += title.getTextSize()+nextLine*2;
            canvas.drawText( getResources().getString(R.string.pdfAlergiasTitle), startX-10, startY, title);

            count = 0;
            while (count < allergies.size()) {
               // Uses the same blank-name filter as the medications list.
               if (allergies.get(count).getName() != null && allergies.get(count).getName().trim().length()>0) {
                    startY += bodyPaint.getTextSize() + nextLine;
                    canvas.drawText(allergies.get(count).getName(), startX, startY, bodyPaint);
                }

                ++count;

            }



            //PICTURE
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // Also stored in the static field, so every instance sees the last path that was read.
            pictureName = sharedPreferences.getString("PICTURE_NAME",null);

            if(pictureName != null) {
                // Space for the photo heading is reserved whenever a path is stored, even if the
                // file turns out to be missing.
                startY += title.getTextSize() + nextLine;


                File imgFile = new File(pictureName);
                // The heading and the image are drawn only when the stored file still exists.
                if (imgFile.exists()) {
                    text = getResources().getString(R.string.pdfFotoTitle);
                    canvas.drawText(text, startX-10, startY, title);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds=false;
                    // Decodes the whole image at full size; the result is null if the file cannot
                    // be decoded as an image.
                    photo = BitmapFactory.decodeFile(pictureName,options );

                    if (photo == null) {
                        options.inJustDecodeBounds=true;
                        options.inScaled = true;
                        photo = BitmapFactory.decodeFile(pictureName, options);
                    }
                    if (photo == null) {
                        options.inJustDecodeBounds=true;
                        photo = BitmapFactory.decodeFile(pictureName,options );
                    }
                    if (photo == null) {
                        options.inJustDecodeBounds=true;
                        photo = BitmapFactory.decodeFile(pictureName,options );
                    }
                    // An empty or unreadable picture file leaves no bitmap to draw
                    if (photo != null) {
                        // Scaled to a fixed 400 by 400 points, whatever the aspect ratio of the
                        // original, and drawn with its top-left corner at startX and startY.
                        scaledPhoto = Bitmap.createScaledBitmap(photo, 400, 400, false);
                        photoPaint.setTextAlign(Paint.Align.CENTER);
                        startY += title.getTextSize() + nextLine;
                        canvas.drawBitmap(scaledPhoto, startX, startY, photoPaint);
                    }

                }
            }

            // Finished before the file is written, since writeTo expects every started page to be
            // finished.
            document.finishPage(page2);



            // write the document content
            out = getActivity().openFileOutput( "expedienteapp.pdf", Context.MODE_PRIVATE);
            // Overwrites any earlier expedienteapp.pdf because MODE_PRIVATE truncates the file.
            document.writeTo(out);
            // Set before the success toast, so the result reflects the write itself.
            written = true;
            Toast.makeText(getActivity(), "Archivo PDF creado correctamente.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception in layout or writing, including missing data, ends up here; the user
            // sees a failure toast and the method returns false.
            Log.d(ExpedienteFragment.class.getName(), e.toString());
            Toast.makeText(getActivity(), "No se pudo crear el archivo PDF.", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                // If the failure happened before the stream was opened, out is still null, and the
                // exception thrown by this call is swallowed here.
                out.close();
            } catch (Exception e) {
            }
        }

        // close the document
        document.close();
        // The callers in the click handler stop when this is false, so no viewer or mail is opened
        // for a failed build.
        return written;
    }

    //For writing the date in the document
    public final String getCurrentDate() {
        // Uses the current time in the default time zone and locale, so the month abbreviation
        // follows the device language.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        return sdf.format(date);
    }

    /**
     * Loads the information from the data base
     */
    public final void loadData() {
        // Re-reads the patient each time, so edits made on other screens show up in the next PDF.
        patient = dbHelper.getPersonalData();

        String[] factorTitles = getResources().getStringArray(R.array.questfactores_array);
        // The first argument selects the question category and the string array supplies the
        // question titles that match it.
        factors = dbHelper.getTestQuestions(1, factorTitles);

        String[] conditionTitles = getResources().getStringArray(R.array.questcondiciones_array);
        conditions = dbHelper.getTestQuestions(2, conditionTitles);

        String[] riskTitles = getResources().getStringArray(R.array.questriesgo_array);
        risks = dbHelper.getTestQuestions(3, riskTitles);

        // Lab results and measurements are single objects; generatePdf calls their getters
        // directly.
        labResults = dbHelper.getCholesterol();

        measurements = dbHelper.getMeasurements();

        // Medications and allergies are lists; generatePdf drops entries whose names are blank.
        medications = dbHelper.getMedications();

        allergies = dbHelper.getAllergies();
    }
}
