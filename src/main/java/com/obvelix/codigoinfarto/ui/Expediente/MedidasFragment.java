/*
 * Edits one stored set of body measurements (height, weight, waist, blood pressure and heart
 * rate), shows a derived BMI, and saves when the user presses back. onCreateView loads the record,
 * attaches input filters and fills only the values above zero. It also wires a focus listener that
 * recomputes the BMI label and recolours the pressure reading. The back callback registered in
 * onAttach checks minimum values. If any value is too low, it shows a toast and the user stays on
 * the screen. Otherwise it copies the fields into the loaded Measurement, updates the Medidas row
 * by keyId and navigates away. The callback uses the views and record that onCreateView sets.
 */
package com.obvelix.codigoinfarto.ui.Expediente;

import app.database.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obvelix.codigoinfarto.R;

import fields.FieldChecker;
import fields.FieldParser;
import fields.IntFieldReader;

import base.HostActivity;

import app.quiz.HtmlText;

import app.filter.DoubleRangeInputFilter;
import app.filter.IntRangeInputFilter;

import app.json.TextJoiner;

import androidx.viewbinding.ViewBindings;

import model.Measurement;

public class MedidasFragment extends Fragment {

    public EditText heightField, weightField;
    public TextView bmiText;
    public EditText waistField;
    public EditText pressureField;
    public EditText pulseField;

    /**
     * Hold the results of the last successful updateBmi run; they are left unchanged when height
     * or weight is missing.
     */
    public double bmi;
    public double heightCm;

    public DatabaseHelper dbHelper;
    /**
     * Record loaded in onCreateView; the back callback overwrites its values and uses its keyId to
     * pick the row to update.
     */
    public Measurement measurements;
    public static final int defaultIndex = 0;
    /** Orange, for a blood pressure of 141 to 150. */
    public static final int WARNING_COLOR = 0xFFFF8C00;

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks run in a fixed order and each failure overwrites errorMessage, so only the last
        // failing check is reported. For example, height 90 with pulse 20 shows only the
        // FRECUENCIA message. Empty fields skip their check.
        OnBackPressedCallback callback2 = new OnBackPressedCallback(true) { @Override public void handleOnBackPressed() {
            String errorMessage = null;

            if (heightField.getText().length() > 0) {
                if (FieldParser.parse(heightField) < 100) { errorMessage = "La ESTATURA debe ser mayor o igual a 100 CM."; }
            }
            if (weightField.getText().length() > 0) {
                if (FieldParser.parse(weightField) < 30) { errorMessage = "El PESO debe ser mayor o igual a 30 KG."; }
            }
            if (waistField.getText().length() > 0) {
                if (FieldParser.parse(waistField) < 30) { errorMessage = "La CIRCUNFERENCIA debe ser mayor o igual a 30."; }
            }
            if (pressureField.getText().length() > 0) {
                if (IntFieldReader.read(pressureField) < 50) { errorMessage = "La PRESIÓN debe ser mayor o igual a 50."; }
            }
            if (pulseField.getText().length() > 0) {
                if (IntFieldReader.read(pulseField) < 30) { errorMessage = "La FRECUENCIA debe ser mayor o igual a 30."; }
            }

            if (errorMessage != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
            else {
                // A field that FieldChecker does not accept is stored as 0. onCreateView fills
                // only values above zero, so a stored 0 reopens as an empty field.
                if (FieldChecker.check(heightField) > 0) { measurements.height = FieldParser.parse(heightField); } else { measurements.height = 0; }
                if (FieldChecker.check(weightField) > 0) { measurements.weight = FieldParser.parse(weightField); } else { measurements.weight = 0; }
                if (FieldChecker.check(waistField) > 0) { measurements.waist = FieldParser.parse(waistField); } else { measurements.waist = 0; }
                if (FieldChecker.check(pressureField) > 0) { measurements.bloodPressure = IntFieldReader.read(pressureField); } else { measurements.bloodPressure = 0; }
                if (FieldChecker.check(pulseField) > 0) { measurements.heartRate = IntFieldReader.read(pulseField); } else { measurements.heartRate = 0; }

                ContentValues values = new ContentValues();
                // A failed update is only logged, and navigation below still happens, so the user
                // leaves the screen even if the save did not reach the database.
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                try {
                    values.put("estatura", measurements.height);
                    values.put("peso", measurements.weight);
                    values.put("cintura", measurements.waist);
                    values.put("presion", measurements.bloodPressure);
                    values.put("frecuencia", measurements.heartRate);
                    writableDatabase.update("Medidas", values, "keyId= ?", new String[] { String.valueOf(measurements.keyId) });
                } catch (Exception e) {
                    Log.d(DatabaseHelper.class.getName(), e.toString());
                } finally {
                    writableDatabase.close();
                }

                Navigation.findNavController(rootView).navigate(R.id.action_medidasFragment_to_expedienteFragment, null, null);
            }
        } };
        // Registering with the fragment as lifecycle owner ties the callback to this fragment's
        // lifecycle, so back presses on other screens do not reach it.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback2);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the action bar title as red HTML text.
        HtmlText.setHtmlText("<font color=\"#FF0000\">Medidas</font>", ((HostActivity)requireActivity()).getSupportActionBar(), false);
        View rootView1 = inflater.inflate(R.layout.fragment_medidas, container, false);

        // Every view of the layout must be present
        int[] requiredIds = { R.id.editCircunferencia, R.id.editEstatura, R.id.editFrecuencia, R.id.editPeso, R.id.editPresion,
                R.id.textCircunferencia, R.id.textEstCol1, R.id.textFrecuencia, R.id.textIndiceMasa, R.id.textMasa,
                R.id.textPeso, R.id.textPresion };
        for (int requiredId : requiredIds) {
            if (ViewBindings.findChildViewById(rootView1, requiredId) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView1.getResources().getResourceName(requiredId)));
            }
        }

        // Kept in a field because the back callback needs a view to find the navigation
        // controller.
        rootView = (FrameLayout)rootView1;
        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());

        heightField = rootView.findViewById(R.id.editEstatura);
        weightField = rootView.findViewById(R.id.editPeso);
        bmiText = rootView.findViewById(R.id.textIndiceMasa);
        waistField = rootView.findViewById(R.id.editCircunferencia);
        pressureField = rootView.findViewById(R.id.editPresion);
        pulseField = rootView.findViewById(R.id.editFrecuencia);

        // Focus loss on height or weight recomputes the BMI label. On pressure it recolours the
        // reading, red above 150 and orange from 141.
        View.OnFocusChangeListener actualizarIndiceMasa =  new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    switch (v.getId()) {
                        case R.id.editEstatura:
                        case R.id.editPeso: updateBmi(); break;
                        case R.id.editPresion:
                            if (pressureField.getText().length() > 0) {
                                if (IntFieldReader.read(pressureField) > 150) { pressureField.setTextColor(Color.RED); }
                                // Readings of 141 to 150 show in the warning colour
                                else if (IntFieldReader.read(pressureField) > 140) { pressureField.setTextColor(WARNING_COLOR); }
                                else { pressureField.setTextColor(Color.BLACK); }
                            } break;
                        default: break;
                    }
                }
            }
        };

        // Loaded before the fields are filled; every fill step below reads from this record.
        measurements = dbHelper.getMeasurements();

        // Range filters bound what can be typed: 1 to 250 for height, 1 to 500 for weight, 1 to
        // 300 for waist and pressure, and 1 to 250 for pulse. The back callback checks only the
        // lower limits.
        heightField.setFilters(new InputFilter[] { new DoubleRangeInputFilter("1", "250") });
        heightField.setOnFocusChangeListener(actualizarIndiceMasa);
        if (measurements.height > 0) { heightField.setText(String.valueOf(measurements.height)); }

        weightField.setFilters(new InputFilter[] { new DoubleRangeInputFilter("1", "500") });
        weightField.setOnFocusChangeListener(actualizarIndiceMasa);
        if (measurements.weight > 0) { weightField.setText(String.valueOf(measurements.weight)); }

        // Runs after both height and weight are filled, so the label reflects stored values before
        // any focus change.
        updateBmi();

        waistField.setFilters(new InputFilter[] { new DoubleRangeInputFilter("1", "300") });
        if (measurements.waist > 0) {  waistField.setText(String.valueOf(measurements.waist)); }

        pressureField.setFilters(new InputFilter[] { new IntRangeInputFilter("1", "300") });
        pressureField.setOnFocusChangeListener(actualizarIndiceMasa);
        // Uses the same thresholds as the focus listener: 151 shows red, 145 orange and 140 black.
        // With no stored value, the field keeps the layout's colour.
        if (measurements.bloodPressure > 0) {
            pressureField.setText(String.valueOf(measurements.bloodPressure));
            if (measurements.bloodPressure > 150) { pressureField.setTextColor(Color.RED); }
            // Readings of 141 to 150 show in the warning colour
            else if (measurements.bloodPressure > 140) { pressureField.setTextColor(WARNING_COLOR); }
            else { pressureField.setTextColor(Color.BLACK); }
        }

        pulseField.setFilters(new InputFilter[] { new IntRangeInputFilter("1", "250") });
        if (measurements.heartRate > 0) { pulseField.setText(String.valueOf(measurements.heartRate)); }

        return rootView1;
    }

    /**
     * Height must parse above zero, which keeps the divisor non-zero; weight only needs to be
     * non-empty. If either condition fails, the label keeps its previous text. Height is in
     * centimetres, so for 170 cm and 70 kg: 1.7 m, 70 / 2.89 = 24.22.
     */
    public final void updateBmi() {
        if (heightField.getText().length() > 0 && FieldParser.parse(heightField) > 0) {
            if (weightField.getText().length() > 0) {
                heightCm = FieldParser.parse(heightField);
                double weightKg = FieldParser.parse(weightField);
                double heightMetres = heightCm / 100;
                bmi = weightKg / (heightMetres * heightMetres);
                String bmiStr = String.format("%.2f", bmi);
                String desc = "";

                // Each test fires only while desc is still empty, so the first matching band wins:
                // below 16, 17, 18.5, 25, 30, 35 and 40, then 40 and above. For 24.22 the first
                // three tests fail and the pesoNormal text is chosen. Each label combines bmiStr,
                // a run of spaces and the band's string resource through TextJoiner.
                if (bmi < 16) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.delgadezSev)).toString(); }
                if (bmi < 17 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.delgadezMod)).toString(); }
                if (bmi < 18.5 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.delgadezAcep)).toString(); }
                if (bmi < 25 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.pesoNormal)).toString(); }
                if (bmi < 30 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.sobrepeso)).toString(); }
                if (bmi < 35 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.obeso1)).toString(); }
                if (bmi < 40 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.obeso2)).toString(); }
                if (bmi >= 40 && desc.length() == 0) { desc = TextJoiner.join(bmiStr, "     ").append(getResources().getString(R.string.obeso3)).toString(); }

                if (desc.length() > 0) {
                    bmiText.setText(desc);
                    // Red starts at 30, the same boundary where the obeso bands begin. For
                    // example, 29.99 stays black and 30.00 turns red.
                    if (bmi >= 30) { bmiText.setTextColor(Color.RED); }
                    else { bmiText.setTextColor(Color.BLACK); }
                }
            }
        }
    }
}
