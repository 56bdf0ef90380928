/*
 * Loads allergy records from the database, shows up to twelve of their names in fixed text fields,
 * and writes the fields back to the database when the fragment pauses. Record i is bound to field
 * number i+1 in both directions, so the list order from getAllergies decides which field shows
 * which record. The list and the helper are created in onCreateView and reused in onPause, which
 * therefore relies on a view having been created first. On pause, each record updates its row by
 * keyId with the current field text. Records past the twelfth are never shown, and their names are
 * written back unchanged.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import app.database.DatabaseHelper;
import model.Allergy;
import app.quiz.HtmlText;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;

import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class AlergiasFragment extends Fragment {

    public View rootView;
    /**
     * Created in onCreateView and used again in onPause to open a writable database for each
     * record.
     */
    public DatabaseHelper dbHelper;

    /**
     * Twelve input fields; both loops map list index i to allergyInput(i+1), e.g. index 0 to
     * allergyInput1 and index 11 to allergyInput12.
     */
    public EditText  allergyInput1;
    public EditText  allergyInput2;
    public EditText  allergyInput3;
    public EditText  allergyInput4;
    public EditText  allergyInput5;
    public EditText  allergyInput6;
    public EditText  allergyInput7;
    public EditText  allergyInput8;
    public EditText  allergyInput9;
    public EditText  allergyInput10;
    public EditText  allergyInput11;
    public EditText  allergyInput12;
    /**
     * Scratch reference to the record being handled in the current loop iteration; both loops
     * overwrite it.
     */
    public Allergy currentAllergy;

    /**
     * Loaded once per view creation; onPause edits these same objects before writing them back.
     */
    public ArrayList<Allergy> allergies ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HtmlText.setHtmlText("<font color=\"#FF0000\">Alergias</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);

        View inflatedView = inflater.inflate(R.layout.fragment_alergias, container, false);

        // Each of the twelve field ids is checked in turn; the first one missing from the layout
        // throws with its resource name, so the checks run in id order 1, 10, 11, 12, 2 through 9.
        EditText view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia1);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia1);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia10);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia10);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia11);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia11);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia12);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia12);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia2);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia2);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia3);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia3);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia4);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia4);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia5);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia5);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia6);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia6);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia7);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia7);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia8);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia8);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        view = ViewBindings.findChildViewById(inflatedView, R.id.editAlergia9);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.editAlergia9);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The layout root must be a FrameLayout, or this cast throws.
        this.rootView = (FrameLayout) inflatedView;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        allergies = dbHelper.getAllergies();

        this.allergyInput1 = rootView.findViewById(R.id.editAlergia1);
        this.allergyInput2 = rootView.findViewById(R.id.editAlergia2);
        this.allergyInput3 = rootView.findViewById(R.id.editAlergia3);
        this.allergyInput4 = rootView.findViewById(R.id.editAlergia4);
        this.allergyInput5 = rootView.findViewById(R.id.editAlergia5);
        this.allergyInput6 = rootView.findViewById(R.id.editAlergia6);
        this.allergyInput7 = rootView.findViewById(R.id.editAlergia7);
        this.allergyInput8 = rootView.findViewById(R.id.editAlergia8);
        this.allergyInput9 = rootView.findViewById(R.id.editAlergia9);
        this.allergyInput10 = rootView.findViewById(R.id.editAlergia10);
        this.allergyInput11 = rootView.findViewById(R.id.editAlergia11);
        this.allergyInput12 = rootView.findViewById(R.id.editAlergia12);

        // Only names that are non-empty after trimming are copied into a field; a null or blank
        // name leaves that field with its layout default.
        for (int i = 0; i < allergies.size(); i++) {
            currentAllergy = allergies.get(i);
            if (currentAllergy.name != null && currentAllergy.name.trim().length() > 0) {
                EditText input = null;
                switch (i) {
                    case 0:
                        input = this.allergyInput1;
                        break;
                    case 1:
                        input = this.allergyInput2;
                        break;
                    case 2:
                        input = this.allergyInput3;
                        break;
                    case 3:
                        input = this.allergyInput4;
                        break;
                    case 4:
                        input = this.allergyInput5;
                        break;
                    case 5:
                        input = this.allergyInput6;
                        break;
                    case 6:
                        input = this.allergyInput7;
                        break;
                    case 7:
                        input = this.allergyInput8;
                        break;
                    case 8:
                        input = this.allergyInput9;
                        break;
                    case 9:
                        input = this.allergyInput10;
                        break;
                    case 10:
                        input = this.allergyInput11;
                        break;
                    case 11:
                        input = this.allergyInput12;
                        break;
                    // Records at index 12 and above have no field and are skipped for display.
                    default:
                        continue;
                }
                // The stored name is shown untrimmed, with any surrounding spaces kept.
                input.setText(currentAllergy.name);
            }
        }

        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every record is written back, blank ones included, not only those shown in onCreateView.
        for (int i = 0; i < allergies.size(); i++) {
            currentAllergy = allergies.get(i);
            EditText input = null;
            switch (i) {
                case 0:
                    input = this.allergyInput1;
                    break;
                case 1:
                    input = this.allergyInput2;
                    break;
                case 2:
                    input = this.allergyInput3;
                    break;
                case 3:
                    input = this.allergyInput4;
                    break;
                case 4:
                    input = this.allergyInput5;
                    break;
                case 5:
                    input = this.allergyInput6;
                    break;
                case 6:
                    input = this.allergyInput7;
                    break;
                case 7:
                    input = this.allergyInput8;
                    break;
                case 8:
                    input = this.allergyInput9;
                    break;
                case 9:
                    input = this.allergyInput10;
                    break;
                case 10:
                    input = this.allergyInput11;
                    break;
                case 11:
                    input = this.allergyInput12;
                    break;
                default:
                    break;
            }
            // For index 12 and above input stays null, so the stored name is kept and written back
            // unchanged.
            if (input != null) {
                // The field text replaces the name even when empty, so clearing a field stores an
                // empty string for that record.
                currentAllergy.name = input.getText().toString();
            }
            ContentValues values = new ContentValues();
            // A writable database is opened and closed once per record, inside the loop.
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            try {
                values.put("name", currentAllergy.name);
                // Only the name column is changed, matched by keyId; a keyId with no matching row
                // updates nothing and raises no error.
                writableDatabase.update("Alergias", values, "keyId= ?", new String[]{String.valueOf(currentAllergy.keyId)});
            } catch (Exception e) {
                // A failed update is logged and not rethrown, so the loop goes on to the remaining
                // records.
                Log.d(DatabaseHelper.class.getName(), e.toString());
            } finally {
                // Closing in finally releases the database handle even when the update throws.
                writableDatabase.close();
            }
        }
    }
}
