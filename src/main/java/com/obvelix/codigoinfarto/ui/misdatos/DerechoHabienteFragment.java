/*
 * Edits the health-insurance institution and affiliation number of the stored emergency profile.
 * onCreateView sets the action bar title and checks that the layout has its required views. It
 * then loads the profile through DatabaseHelper, fills the affiliation box and the institution
 * spinner, and selects the spinner entry that matches the stored institution name. A selection
 * listener shows the free-text row and sets otroSelected whenever position 7 is picked. onPause
 * writes the spinner choice or the typed text, plus the affiliation, back into the same profile
 * object and saves it, so onCreateView must have run first.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import app.database.DatabaseHelper;
import app.quiz.HtmlText;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;
import model.EmergencyProfile;

import com.obvelix.codigoinfarto.R;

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

public class DerechoHabienteFragment extends Fragment {

    /**
     * Loaded in onCreateView and written back whole in onPause, so fields this screen never
     * touches are saved with the values they were loaded with.
     */
    public EmergencyProfile datos;
    public DatabaseHelper storage;
    public Spinner  institucionSpinner;
    public EditText afiliacionEdit;
    public EditText otroEdit;
    public ArrayAdapter<CharSequence> institucionAdapter;
    public TableRow otroRow;
    public View rootView;
    /**
     * True while position 7 is selected, or when a stored name matched none of the known
     * institutions; onPause uses it to choose between the typed text and the spinner label.
     */
    public boolean otroSelected = false;

    public DerechoHabienteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        HtmlText.setHtmlText("<font color=\"#FF0000\">Derecho Habiente</font>",
                ((HostActivity) requireActivity()).getSupportActionBar(), false);
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_derecho_habiente, container, false);
        // Every view the layout must contain, checked in this order
        int[] requiredIds = {R.id.derhabiente_spinner, R.id.editDerHabAfi, R.id.editDerHabienteOtro,
                R.id.header, R.id.otroRowId, R.id.score_table, R.id.textNombre1, R.id.textPoliza1,
                R.id.txtDerHabiente};
        for (int requiredId : requiredIds) {
            if (ViewBindings.findChildViewById(view, requiredId) == null) {
                String resourceName = view.getResources().getResourceName(requiredId);
                // The first missing ID stops view creation, with its resource name in the message,
                // before any field is assigned.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        rootView = (FrameLayout) view;

        storage = new DatabaseHelper(requireActivity().getApplicationContext());
        datos = storage.getPersonalData();
        otroRow = rootView.findViewById(R.id.otroRowId);
        afiliacionEdit = rootView.findViewById(R.id.editDerHabAfi);
        afiliacionEdit.setText(datos.affiliation);
        otroEdit = rootView.findViewById(R.id.editDerHabienteOtro);

        institucionSpinner =  rootView.findViewById(R.id.derhabiente_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        institucionAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.instituciones_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        institucionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Apply the adapter to the spinner
        institucionSpinner.setAdapter(institucionAdapter);
        institucionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 7 must be the index of the free-text entry in
                        // instituciones_array, the same index the default case below selects.
                        if (position == 7) {
                            otroRow.setVisibility(View.VISIBLE);
                        }
                        else {
                            // INVISIBLE keeps the row's space in the table, so the rows around it
                            // do not shift when the choice changes.
                            otroRow.setVisibility(View.INVISIBLE);
                        }
                        // The typed institution is saved only while "other" is chosen
                        otroSelected = position == 7;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Cargar los datos
        if (datos.healthInsurance != null && datos.healthInsurance.length() > 0) {
            // Reached only for a non-empty name; a null or empty one leaves the spinner at
            // position 0. Each case maps a stored name to its spinner position, e.g. "PEMEX"
            // selects 4 and "SEGURO POPULAR" selects 3.
            switch (datos.healthInsurance) {
                case "IMSS":
                    institucionSpinner.setSelection(1);
                    break;
                case "ISSSTE":
                    institucionSpinner.setSelection(2);
                    break;
                case "SEDENA":
                    institucionSpinner.setSelection(5);
                    break;
                case "MARINA":
                    institucionSpinner.setSelection(6);
                    break;
                case "PEMEX":
                    institucionSpinner.setSelection(4);
                    break;
                case "SEGURO POPULAR":
                    institucionSpinner.setSelection(3);
                    break;
                default:
                    // A name outside the known set, such as one typed earlier as "other", goes
                    // back into the text box. The flag is set directly so that onPause keeps the
                    // text even if the selection listener has not yet run for this setSelection.
                    otroSelected = true;
                    otroEdit.setText(datos.healthInsurance);
                    institucionSpinner.setSelection(7);
                    break;
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With "other" chosen the typed text is stored, so position 7's label never reaches the
        // profile. Position 0 is stored as no name, which loads back at position 0. Otherwise the
        // selected label is stored as shown, and the switch above must recognize it on the next
        // load.
        if (otroSelected) datos.healthInsurance = otroEdit.getText().toString();
        else if (institucionSpinner.getSelectedItemPosition() == 0) datos.healthInsurance = "";
        else datos.healthInsurance = String.valueOf(institucionSpinner.getSelectedItem());
        // The affiliation is stored exactly as typed, so an empty box stores an empty string.
        datos.affiliation = afiliacionEdit.getText().toString();
        // The whole profile is saved on every pause, even when nothing on this screen changed.
        storage.savePersonalData(datos);
    }

}
