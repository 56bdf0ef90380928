/*
 * Edits the medical-expenses insurer and policy number of the stored emergency profile.
 * onCreateView checks the layout, loads the profile, fills the policy field and maps the stored
 * insurer name to a spinner position, with position 6 reserved for a free-text name. The spinner
 * listener keeps the "other" row and the flag below in step with the choice. onPause reads the
 * fields back into the same profile object and saves it whole, so it relies on onCreateView having
 * set every field it uses.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import app.database.DatabaseHelper;
import com.obvelix.codigoinfarto.R;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;
import app.quiz.HtmlText;
import model.EmergencyProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

public class MiPolizaFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    public View rootView;
    public EmergencyProfile userProfile;
    public DatabaseHelper repository;
    public EditText polizaInput;
    public EditText otraAseguradoraInput;
    public Spinner aseguradorasSpinner;
    public ArrayAdapter<CharSequence> segurosAdapter;
    public TableRow otroRow;
    /**
     * Starts false, so a profile with no insurer or one of the five known names saves the selected
     * spinner item unless "other" is picked.
     */
    public boolean otraAseguradoraSelected = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HostActivity activity = ((HostActivity) requireActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        String title = "<font color=\"#FF0000\">Gastos Médicos</font>";
        HtmlText.setHtmlText(title, actionBar, false);

        View view = inflater.inflate(R.layout.fragment_mi_poliza, container, false);
        // Verificamos que el layout contenga todas las vistas requeridas
        int[] requiredIds = {
                R.id.aseguradoras_spinner,
                R.id.editOtraAseguradora,
                R.id.editPoliza,
                R.id.header,
                R.id.otroRowId2,
                R.id.score_table,
                R.id.textNombre1,
                R.id.textPoliza1,
                R.id.txtDerHabiente
        };
        // Each id is checked before any lookup, so a layout missing one fails here with its
        // resource name and the findViewById results below are non-null.
        for (int id : requiredIds) {
            if (ViewBindings.findChildViewById(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The layout root must be a FrameLayout, otherwise this cast throws ClassCastException.
        rootView = (FrameLayout) view;
        // DataBase de SQLite
        repository = new DatabaseHelper(requireActivity().getApplicationContext());

        // Leemos los datos de la base de datos y los desplegamos a las controles
        userProfile = repository.getPersonalData();

        otroRow = rootView.findViewById(R.id.otroRowId2);

        polizaInput = rootView.findViewById(R.id.editPoliza);
        polizaInput.setText(userProfile.policy);

        otraAseguradoraInput = rootView.findViewById(R.id.editOtraAseguradora);

        // Spinner element
        aseguradorasSpinner = rootView.findViewById(R.id.aseguradoras_spinner);
        // Spinner Drop down elements
        segurosAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.seguros_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        segurosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Applying the adapter to our spinner
        aseguradorasSpinner.setAdapter(segurosAdapter);
        //onclick
        aseguradorasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {

                // Position 6 is the "other" entry, so its row is shown only then; INVISIBLE keeps
                // the row's space in the layout instead of collapsing it.
                if (i == 6) {
                    otroRow.setVisibility(View.VISIBLE);
                } else {
                    otroRow.setVisibility(View.INVISIBLE);
                }
                // Kept in step with the spinner so onPause knows whether to save the free-text name or
                // the spinner item.
                otraAseguradoraSelected = (i == 6);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A null or blank insurer leaves the spinner at its first position, 0, which onPause saves
        // back as an empty string.
        if (userProfile.insurance != null && (userProfile.insurance.trim().length() > 0)) {
            // Matching is exact and case-sensitive on the untrimmed value, so "AXA" selects
            // position 1 while "axa" or "AXA " falls to the default branch.
            switch (userProfile.insurance) {
                case "AXA":
                    aseguradorasSpinner.setSelection(1);
                    break;
                case "GNP":
                    aseguradorasSpinner.setSelection(2);
                    break;
                case "METLIFE":
                    aseguradorasSpinner.setSelection(3);
                    break;
                case "MONTERREY NEW YORK LIFE":
                    aseguradorasSpinner.setSelection(4);
                    break;
                case "MAPFRE TEPEYAC":
                    aseguradorasSpinner.setSelection(5);
                    break;
                // Any other name is treated as free text: a stored "XYZ" fills the text field and
                // selects position 6. The flag is set here directly so it is already true before
                // the listener's callback runs.
                default:
                    otraAseguradoraSelected = true;
                    otraAseguradoraInput.setText(userProfile.insurance);
                    aseguradorasSpinner.setSelection(6);
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The free-text value is saved only while "other" is chosen. Position 0 is stored as no
        // name, which loads back at position 0. Otherwise the selected item's text is stored.
        if (otraAseguradoraSelected) {
            userProfile.insurance = otraAseguradoraInput.getText().toString();
        } else if (aseguradorasSpinner.getSelectedItemPosition() == 0) {
            userProfile.insurance = "";
        } else {
            // The stored value is the item's display text, which reloads at the same position only
            // if it equals one of the five names in the switch; otherwise it reopens as free text
            // under "other".
            userProfile.insurance = String.valueOf(aseguradorasSpinner.getSelectedItem());
        }
        userProfile.policy = polizaInput.getText().toString();
        // Writes the whole profile loaded in onCreateView, so fields other than insurer and policy
        // are saved with the values read at that time.
        repository.savePersonalData(userProfile);
    }

}
