/*
 * Shows up to twelve stored medication names in text fields and writes the edited names back to
 * the database when the fragment pauses. onCreateView checks that the layout holds all twelve
 * fields and loads the list through DatabaseHelper.getMedications. It then maps list position i to
 * field number i + 1. onPause walks the same list, copies each field's text into the matching
 * Medication's name, and updates the Medicamentos row whose keyId matches. onPause reads the list
 * and the field references that onCreateView sets, so it relies on onCreateView having run first.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import app.database.DatabaseHelper;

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

import androidx.appcompat.app.ActionBar;
import base.HostActivity;

import app.quiz.HtmlText;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import model.Medication;

public class MedicamentosFragment extends Fragment {

    public DatabaseHelper dbHelper;
    /**
     * Loaded once per view creation; the order of this list decides which field shows which entry,
     * and onPause writes back in that same order.
     */
    public ArrayList<Medication> medicines;
    /**
     * Working reference reused by both loops; it only holds the entry being processed at that
     * moment.
     */
    public Medication currentMedicine;

    /**
     * Field n shows list index n - 1, so medicineField1 is entry 0 and medicineField12 is entry
     * 11.
     */
    public EditText medicineField1, medicineField2, medicineField3, medicineField4, medicineField5, medicineField6;
    public EditText medicineField7, medicineField8, medicineField9, medicineField10, medicineField11, medicineField12;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar barra = ((HostActivity)requireActivity()).getSupportActionBar();
        HtmlText.setHtmlText("<font color=\"#FF0000\">Medicamentos</font>", barra, false);

        View view = inflater.inflate(R.layout.fragment_medicamentos, container, false);

        // Every field of the layout must be present
        int[] requiredIds = { R.id.editMed1, R.id.editMed10, R.id.editMed11, R.id.editMed12, R.id.editMed2, R.id.editMed3,
                R.id.editMed4, R.id.editMed5, R.id.editMed6, R.id.editMed7, R.id.editMed8, R.id.editMed9 };
        // Fails fast with the resource name of the first absent view, before any field is read, so
        // the later findViewById calls cannot yield null.
        for (int requiredId : requiredIds) {
            if (ViewBindings.findChildViewById(view, requiredId) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(requiredId)));
            }
        }

        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        rootView = (FrameLayout)view;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        medicines = dbHelper.getMedications();

        medicineField1 = rootView.findViewById(R.id.editMed1);
        medicineField2 = rootView.findViewById(R.id.editMed2);
        medicineField3 = rootView.findViewById(R.id.editMed3);
        medicineField4 = rootView.findViewById(R.id.editMed4);
        medicineField5 = rootView.findViewById(R.id.editMed5);
        medicineField6 = rootView.findViewById(R.id.editMed6);
        medicineField7 = rootView.findViewById(R.id.editMed7);
        medicineField8 = rootView.findViewById(R.id.editMed8);
        medicineField9 = rootView.findViewById(R.id.editMed9);
        medicineField10 = rootView.findViewById(R.id.editMed10);
        medicineField11 = rootView.findViewById(R.id.editMed11);
        medicineField12 = rootView.findViewById(R.id.editMed12);

        // Entries with a null or blank name leave their field as the layout defines it. Entries at
        // index 12 or above reach the default branch and are skipped, so a list of 14 shows only
        // its first 12.
        for (int i = 0; i < medicines.size(); i++) {
            currentMedicine = medicines.get(i);
            if (currentMedicine.name != null && currentMedicine.name.trim().length() > 0) {
                EditText editTextMedicine;
                switch (i) {
                    case 0: editTextMedicine = medicineField1; break;
                    case 1: editTextMedicine = medicineField2; break;
                    case 2: editTextMedicine = medicineField3; break;
                    case 3: editTextMedicine = medicineField4; break;
                    case 4: editTextMedicine = medicineField5; break;
                    case 5: editTextMedicine = medicineField6; break;
                    case 6: editTextMedicine = medicineField7; break;
                    case 7: editTextMedicine = medicineField8; break;
                    case 8: editTextMedicine = medicineField9; break;
                    case 9: editTextMedicine = medicineField10; break;
                    case 10: editTextMedicine = medicineField11; break;
                    case 11: editTextMedicine = medicineField12; break;
                    default:
                        continue;
                }
                editTextMedicine.setText(currentMedicine.name);
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The switch has no default, so for index 12 or above the name keeps its loaded value and
        // is written back unchanged. A cleared field stores an empty name, which the next
        // onCreateView skips when filling fields.
        for (int i = 0; i < medicines.size(); i++) {
            currentMedicine = medicines.get(i);

            switch (i) {
                case 0:
                    currentMedicine.name = medicineField1.getText().toString();
                    break;
                case 1:
                    currentMedicine.name = medicineField2.getText().toString();
                    break;
                case 2:
                    currentMedicine.name = medicineField3.getText().toString();
                    break;
                case 3:
                    currentMedicine.name = medicineField4.getText().toString();
                    break;
                case 4:
                    currentMedicine.name = medicineField5.getText().toString();
                    break;
                case 5:
                    currentMedicine.name = medicineField6.getText().toString();
                    break;
                case 6:
                    currentMedicine.name = medicineField7.getText().toString();
                    break;
                case 7:
                    currentMedicine.name = medicineField8.getText().toString();
                    break;
                case 8:
                    currentMedicine.name = medicineField9.getText().toString();
                    break;
                case 9:
                    currentMedicine.name = medicineField10.getText().toString();
                    break;
                case 10:
                    currentMedicine.name = medicineField11.getText().toString();
                    break;
                case 11:
                    currentMedicine.name = medicineField12.getText().toString();
                    break;
            }

            // Each entry opens its own writable database and closes it in finally, giving one
            // update per row. A failing update is only logged at debug level, and the loop goes on
            // to the next entry.
            ContentValues values = new ContentValues();
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            try {
                values.put("name", currentMedicine.name);
                // keyId is passed as a bound string argument for the placeholder rather than
                // spliced into the where clause.
                writableDatabase.update("Medicamentos", values, "keyId= ?", new String[] { String.valueOf(currentMedicine.keyId) });
            } catch (Exception e) {
                Log.d(DatabaseHelper.class.getName(), e.toString());
            } finally {
                writableDatabase.close();
            }
        }
    }
}
