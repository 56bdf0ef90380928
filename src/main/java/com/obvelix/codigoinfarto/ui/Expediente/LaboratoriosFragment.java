/*
 * Shows and edits one stored record of lab values (total, HDL and LDL cholesterol, triglycerides,
 * glucose, creatinine, hemoglobin) and writes it back to the "Colesterol" table. onCreateView
 * builds the form and loads the record through DatabaseHelper.getCholesterol into cholesterolData.
 * It fills each field whose stored value is above zero and colors some of them red past fixed
 * thresholds, and a shared focus listener repeats those color checks when a field loses focus. On
 * back press or the toolbar home button, validateInputs runs first and saveCholesterol runs only
 * if it returns null; only the back press then navigates to the expediente screen. The input
 * fields and cholesterolData are set in onCreateView, so the save and validation paths rely on it
 * having run.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import com.obvelix.codigoinfarto.R;

import app.database.DatabaseHelper;

import app.filter.DoubleRangeInputFilter;
import app.filter.IntRangeInputFilter;

import app.quiz.HtmlText;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import fields.FieldChecker;
import fields.IntFieldReader;

import base.HostActivity;

import androidx.viewbinding.ViewBindings;

import ui.holder.FormViews;

import model.Cholesterol;

public class LaboratoriosFragment extends Fragment {
    /**
     * ZERO is the length compared against to tell an empty field from a filled one before any
     * numeric read.
     */
    public static final int
        ZERO = 0;

    /**
     * Holder for the views bound in onCreateView; afterwards only its root is used, as rootView.
     */
    public FormViews binding;
    public Context context;

    /**
     * In-memory copy of the record loaded in onCreateView; saveCholesterol overwrites each value
     * from the form and uses its keyId to pick the row to update.
     */
    public Cholesterol cholesterolData;
    /**
     * Created in onCreateView; it supplies the stored record, the two checks used for LDL
     * coloring, and the writable database used when saving.
     */
    public DatabaseHelper dbHelper;

    public View rootView;
    public EditText totalInput;
    public EditText hdlInput;
    public EditText ldlInput;
    public EditText trigInput;
    public EditText glucoseInput;
    public EditText creatInput;
    public EditText hemoglobinInput;

    /**
     * Registers the back handler as soon as the fragment attaches; passing this as the lifecycle
     * owner ties the callback to the fragment's lifecycle, so it stops intercepting back presses
     * once the fragment is destroyed.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A non-null message blocks both saving and leaving: the toast is shown and the
                // user stays on the form to correct the value.
                String errorMessage = validateInputs();
                if (errorMessage != null) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // The form is written to the database before the navigation call.
                    saveCholesterol();
                    // Siempre regresa a ExpedienteFragment independientemente de cómo se llegó
                    Navigation.findNavController(rootView)
                            .navigate(R.id.action_laboratoriosFragment_to_expedienteFragment, null, null);
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        // Sets the action bar title from an HTML string with red font markup; the cast requires
        // the host activity to be a HostActivity.
        HtmlText.setHtmlText("<font color=\"#FF0000\">Laboratorios</font>",
            ((HostActivity) requireActivity()).getSupportActionBar(), false);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_laboratorios, container, false);

        // Enlaza las vistas del layout; falla si falta alguna
        EditText editCreat = ViewBindings.findChildViewById(view, R.id.editColesterolCreat);
        // Every required view gets the same check: a missing id throws with that id's resource
        // name, so a layout change fails at inflation time with a message naming the absent view
        // rather than later with a bare null dereference.
        if (editCreat == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolCreat)));
        }
        EditText editGluc = ViewBindings.findChildViewById(view, R.id.editColesterolGluc);
        if (editGluc == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolGluc)));
        }
        EditText editHdl = ViewBindings.findChildViewById(view, R.id.editColesterolHdl);
        if (editHdl == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolHdl)));
        }
        EditText editHem = ViewBindings.findChildViewById(view, R.id.editColesterolHem);
        if (editHem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolHem)));
        }
        EditText editLdl = ViewBindings.findChildViewById(view, R.id.editColesterolLdl);
        if (editLdl == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolLdl)));
        }
        EditText editTotal = ViewBindings.findChildViewById(view, R.id.editColesterolTotal);
        if (editTotal == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolTotal)));
        }
        EditText editTrig = ViewBindings.findChildViewById(view, R.id.editColesterolTrig);
        if (editTrig == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.editColesterolTrig)));
        }
        TextView textCol1 = ViewBindings.findChildViewById(view, R.id.textCol1);
        if (textCol1 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol1)));
        }
        TextView textCol2 = ViewBindings.findChildViewById(view, R.id.textCol2);
        if (textCol2 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol2)));
        }
        TextView textCol3 = ViewBindings.findChildViewById(view, R.id.textCol3);
        if (textCol3 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol3)));
        }
        TextView textCol4 = ViewBindings.findChildViewById(view, R.id.textCol4);
        if (textCol4 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol4)));
        }
        TextView textCol5 = ViewBindings.findChildViewById(view, R.id.textCol5);
        if (textCol5 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol5)));
        }
        TextView textCol6 = ViewBindings.findChildViewById(view, R.id.textCol6);
        if (textCol6 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol6)));
        }
        TextView textCol7 = ViewBindings.findChildViewById(view, R.id.textCol7);
        if (textCol7 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textCol7)));
        }

        // The root is cast to FrameLayout, so the layout's top element must be a FrameLayout or
        // this throws ClassCastException.
        binding = new FormViews((FrameLayout) view, editCreat, editGluc, editHdl, editHem, editLdl,
                editTotal, editTrig, textCol1, textCol2, textCol3, textCol4, textCol5, textCol6, textCol7);
        // Captured here and later used for the validation toasts in both exit paths.
        context = getContext();
        rootView = binding.root;

        // The application context is passed, so the helper is not bound to the activity instance.
        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());

        // The seven inputs used by the rest of the fragment are looked up again from the root by
        // the same ids checked above.
        totalInput = rootView.findViewById(R.id.editColesterolTotal);
        hdlInput = rootView.findViewById(R.id.editColesterolHdl);
        ldlInput = rootView.findViewById(R.id.editColesterolLdl);
        trigInput = rootView.findViewById(R.id.editColesterolTrig);
        glucoseInput = rootView.findViewById(R.id.editColesterolGluc);
        creatInput = rootView.findViewById(R.id.editColesterolCreat);
        hemoglobinInput = rootView.findViewById(R.id.editColesterolHem);

        // One listener is shared by the fields and dispatches on the view id; it acts only on
        // focus loss, re-coloring the field that was just left. Creatinine never gets this
        // listener, and triglycerides has it but no matching case, so neither is re-colored here.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    switch (v.getId()) {
                        case R.id.editColesterolTotal:
                            // The length check comes first, so an empty field is never parsed and
                            // is reset to black. Example: 250 turns red, while 200 stays black
                            // because the test is strictly greater.
                            if (totalInput.getText().length() > ZERO && IntFieldReader.read(totalInput) > 200) {
                                totalInput.setTextColor(Color.RED);
                            } else {
                                totalInput.setTextColor(Color.BLACK);
                            }
                            break;
                        case R.id.editColesterolHdl:
                            // HDL is checked in the opposite direction: 39 turns red, 40 stays
                            // black.
                            if (hdlInput.getText().length() > ZERO && IntFieldReader.read(hdlInput) < 40) {
                                hdlInput.setTextColor(Color.RED);
                            } else {
                                hdlInput.setTextColor(Color.BLACK);
                            }
                            break;
                        case R.id.editColesterolLdl:
                            // LDL picks its database check by value band: 150 consults only
                            // hasTestAnswers, 85 consults only hasKeyTestAnswers, and 60 consults
                            // neither, so proceed stays false and the text turns black.
                            boolean proceed = false;
                            // Unlike the other cases, an empty LDL field leaves its current color
                            // unchanged.
                            if (ldlInput.getText().length() > ZERO) {
                                if (IntFieldReader.read(ldlInput) > 100) {
                                    proceed = dbHelper.hasTestAnswers();
                                } else if (IntFieldReader.read(ldlInput) > 70) {
                                    proceed = dbHelper.hasKeyTestAnswers();
                                }
                                if (proceed) {
                                    ldlInput.setTextColor(Color.RED);
                                } else {
                                    ldlInput.setTextColor(Color.BLACK);
                                }
                            }
                            break;
                        case R.id.editColesterolGluc:
                            if (glucoseInput.getText().length() > ZERO && IntFieldReader.read(glucoseInput) > 126) {
                                glucoseInput.setTextColor(Color.RED);
                            } else {
                                glucoseInput.setTextColor(Color.BLACK);
                            }
                            break;
                        case R.id.editColesterolHem:
                            // Example: hemoglobin 8 turns red, 7 stays black.
                            if (hemoglobinInput.getText().length() > ZERO && IntFieldReader.read(hemoglobinInput) > 7) {
                                hemoglobinInput.setTextColor(Color.RED);
                            } else {
                                hemoglobinInput.setTextColor(Color.BLACK);
                            }
                            break;
                    }
                }
            }
        };

        // The record is loaded before any field is configured, since every field's initial text
        // and color comes from it.
        cholesterolData = dbHelper.getCholesterol();
        InputFilter[] filters;
        // Each integer field gets a single IntRangeInputFilter built from the string bounds given
        // here, with a fresh filter array per field.
        filters = new InputFilter[]{new IntRangeInputFilter("1", "500")};
        totalInput.setFilters(filters);
        totalInput.setOnFocusChangeListener(focusChangeListener);
        // A stored value of zero or less is treated as absent and leaves the field empty; this
        // matches saveCholesterol, which stores 0 for a field it treats as empty. Loading only
        // ever sets red and otherwise keeps the layout's default color.
        if (cholesterolData.total > 0) {
            totalInput.setText(String.valueOf(cholesterolData.total));
            if (cholesterolData.total > 200) {
                totalInput.setTextColor(Color.RED);
            }
        }

        filters = new InputFilter[]{new IntRangeInputFilter("1", "150")};
        hdlInput.setFilters(filters);
        hdlInput.setOnFocusChangeListener(focusChangeListener);
        if (cholesterolData.hdl > 0) {
            hdlInput.setText(String.valueOf(cholesterolData.hdl));
            if (cholesterolData.hdl < 40) {
                hdlInput.setTextColor(Color.RED);
            }
        }

        filters = new InputFilter[]{new IntRangeInputFilter("1", "400")};
        ldlInput.setFilters(filters);
        ldlInput.setOnFocusChangeListener(focusChangeListener);
        if (cholesterolData.ldl > 0) {
            ldlInput.setText(String.valueOf(cholesterolData.ldl));
            // On load the two LDL checks are joined by OR: 150 turns red if either check returns
            // true, because the second clause is evaluated when the first is false, while 85 can
            // only be turned red by hasKeyTestAnswers.
            if ((cholesterolData.ldl > 100 && dbHelper.hasTestAnswers())
                    || (cholesterolData.ldl > 70 && dbHelper.hasKeyTestAnswers())) {
                ldlInput.setTextColor(Color.RED);
            }
        }

        filters = new InputFilter[]{new IntRangeInputFilter("1", "5000")};
        trigInput.setFilters(filters);
        trigInput.setOnFocusChangeListener(focusChangeListener);
        // Triglycerides are only filled in, never colored.
        if (cholesterolData.triglycerides > 0) {
            trigInput.setText(String.valueOf(cholesterolData.triglycerides));
        }

        filters = new InputFilter[]{new IntRangeInputFilter("1", "600")};
        glucoseInput.setFilters(filters);
        glucoseInput.setOnFocusChangeListener(focusChangeListener);
        if (cholesterolData.glucose > 0) {
            glucoseInput.setText(String.valueOf(cholesterolData.glucose));
            if (cholesterolData.glucose > 126) {
                glucoseInput.setTextColor(Color.RED);
            }
        }

        // Creatinine is the only decimal field: it uses a DoubleRangeInputFilter and a decimal
        // number input type, and saveCholesterol reads it with Double.parseDouble rather than
        // IntFieldReader.
        filters = new InputFilter[]{new DoubleRangeInputFilter("0", "30")};
        creatInput.setFilters(filters);
        creatInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The loaded value is shown with String.valueOf, so 1.2 appears as "1.2" and 1 as "1.0".
        if (cholesterolData.creatinine > 0.0d) {
            creatInput.setText(String.valueOf(cholesterolData.creatinine));
        }

        // Hemoglobin's lower bound is passed as "0", while the other integer fields pass "1".
        filters = new InputFilter[]{new IntRangeInputFilter("0", "20")};
        hemoglobinInput.setFilters(filters);
        hemoglobinInput.setOnFocusChangeListener(focusChangeListener);
        if (cholesterolData.hemoglobin > 0) {
            hemoglobinInput.setText(String.valueOf(cholesterolData.hemoglobin));
            if (cholesterolData.hemoglobin > 7) {
                hemoglobinInput.setTextColor(Color.RED);
            }
        }

        return rootView;
    }

    /**
     * Copies each field into cholesterolData, using 0 (0.0 for creatinine) whenever
     * FieldChecker.check returns zero or less, then updates the one row whose keyId matches. It
     * does no validation itself; both callers here run validateInputs first.
     */
    public final void saveCholesterol() {
        if (FieldChecker.check(totalInput) > 0) {
            cholesterolData.total = IntFieldReader.read(totalInput);
        } else {
            cholesterolData.total = 0;
        }
        if (FieldChecker.check(hdlInput) > 0) {
            cholesterolData.hdl = IntFieldReader.read(hdlInput);
        } else {
            cholesterolData.hdl = 0;
        }
        if (FieldChecker.check(ldlInput) > 0) {
            cholesterolData.ldl = IntFieldReader.read(ldlInput);
        } else {
            cholesterolData.ldl = 0;
        }
        if (FieldChecker.check(trigInput) > 0) {
            cholesterolData.triglycerides = IntFieldReader.read(trigInput);
        } else {
            cholesterolData.triglycerides = 0;
        }
        if (FieldChecker.check(glucoseInput) > 0) {
            cholesterolData.glucose = IntFieldReader.read(glucoseInput);
        } else {
            cholesterolData.glucose = 0;
        }
        if (FieldChecker.check(creatInput) > 0) {
            try {
                // If parsing throws, the exception is swallowed and creatinine keeps the value
                // loaded from the database instead of being set to 0.
                cholesterolData.creatinine = Double.parseDouble(creatInput.getText().toString());
            } catch (Exception ignored) { }
        } else {
            cholesterolData.creatinine = 0.0d;
        }
        if (FieldChecker.check(hemoglobinInput) > 0) {
            cholesterolData.hemoglobin = IntFieldReader.read(hemoglobinInput);
        } else {
            cholesterolData.hemoglobin = 0;
        }

        ContentValues values = new ContentValues();
        // Opened for each save and closed in the finally block whether or not the update throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Four column names differ from the model's field names: triglycerides goes to trig,
            // glucose to gluc, creatinine to creat and hemoglobin to hem.
            values.put("total", cholesterolData.total);
            values.put("hdl", cholesterolData.hdl);
            values.put("ldl", cholesterolData.ldl);
            values.put("trig", cholesterolData.triglycerides);
            values.put("gluc", cholesterolData.glucose);
            values.put("creat", cholesterolData.creatinine);
            values.put("hem", cholesterolData.hemoglobin);
            // Only updates an existing row. If no row has this keyId, nothing is written and no
            // error is raised, since update just returns the number of changed rows.
            db.update("Colesterol", values, "keyId= ?", new String[]{String.valueOf(cholesterolData.keyId)});
        } catch (Exception e) {
            // Failures are logged at debug level under DatabaseHelper's class name and are not
            // reported to the user.
            Log.d(DatabaseHelper.class.getName(), e.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Handles only the toolbar home button, with the same validate-then-save rule as the back
     * handler but without navigating. Returning true marks the item as consumed even when
     * validation fails; any other item returns false so normal handling continues.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            String errorMessage = validateInputs();
            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                saveCholesterol();
            }
            return true;
        }
        return false;
    }

    // Si varios campos fallan, prevalece el mensaje del último revisado
    @Nullable
    public final String validateInputs() {
        // Each check applies only to a non-empty field and tests only a lower bound, while upper
        // limits come from the input filters; creatinine is not checked. Example: total 15 with
        // HDL 8 returns the HDL message.
        String errorMessage = null;
        if ((totalInput.getText().length() > ZERO) && (IntFieldReader.read(totalInput) < 20)) {
            errorMessage = "El COLESTEROL TOTAL debe ser mayor o igual a 20.";
        }
        if ((hdlInput.getText().length() > ZERO) && (IntFieldReader.read(hdlInput) < 10)) {
            errorMessage = "El HDL-COLESTEROL debe ser mayor o igual a 10.";
        }
        if ((ldlInput.getText().length() > ZERO) && (IntFieldReader.read(ldlInput) < 20)) {
            errorMessage = "El LDL-COLESTEROL debe ser mayor o igual a 20.";
        }
        if ((trigInput.getText().length() > ZERO) && (IntFieldReader.read(trigInput) < 20)) {
            errorMessage = "Los TRIGLICÉRIDOS debe ser mayor o igual a 20.";
        }
        if ((glucoseInput.getText().length() > ZERO) && (IntFieldReader.read(glucoseInput) < 40)) {
            errorMessage = "La GLUCOSA debe ser mayor o igual a 40.";
        }
        if ((hemoglobinInput.getText().length() > ZERO) && (IntFieldReader.read(hemoglobinInput) < 4)) {
            errorMessage = "La HEMOGLOBINA debe ser mayor o igual a 4.";
        }
        // A null result means every filled field met its minimum, which is what lets both exit
        // paths save.
        return errorMessage;
    }
}
