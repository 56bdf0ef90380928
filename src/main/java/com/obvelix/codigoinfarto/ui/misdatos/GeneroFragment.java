/*
 * Edits the gender stored in the emergency profile with a spinner filled from genero_array.
 * onCreateView titles the action bar, checks the layout and loads the profile. It then selects
 * position 1 for "Masculino" or position 2 for "Femenino"; any other value, including null, leaves
 * the spinner at position 0. onPause stores the label of the selected item as text and saves the
 * profile.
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
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

public class GeneroFragment extends Fragment {

    public EmergencyProfile datos;
    public DatabaseHelper storage;
    public Spinner  generoSpinner;
    public ArrayAdapter<CharSequence> generoAdapter;
    public View rootView;

    public GeneroFragment() {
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


        HtmlText.setHtmlText("<font color=\"#FF0000\">Género</font>",
                ((HostActivity) requireActivity()).getSupportActionBar(), false);
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_genero, container, false);
        // Every view the layout must contain, checked in this order
        int[] requiredIds = {R.id.genero_spinner, R.id.txtHeader};
        for (int requiredId : requiredIds) {
            if (ViewBindings.findChildViewById(view, requiredId) == null) {
                String resourceName = view.getResources().getResourceName(requiredId);
                // The first missing ID stops view creation, with its resource name in the message,
                // before any field is assigned.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException.
        rootView = (FrameLayout) view;

        storage = new DatabaseHelper(requireActivity().getApplicationContext());
        datos = storage.getPersonalData();

        // Fill the spinner
        generoSpinner =  rootView.findViewById(R.id.genero_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        generoAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.genero_array, android.R.layout.simple_spinner_dropdown_item);
        // Specify the layout to use when the list of choices appears
        generoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        generoSpinner.setAdapter(generoAdapter);

        // Cargar los datos
        if (datos.gender != null && datos.gender.equals("Masculino")) {
            // The adapter must already be set, or the selection has no item to point at.
            generoSpinner.setSelection(1);
        }
        if (datos.gender != null && datos.gender.equals("Femenino")) {
            // Positions 1 and 2 must hold entries whose labels are exactly these strings, because
            // onPause stores the label and this comparison is how it is read back.
            generoSpinner.setSelection(2);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // String.valueOf turns the selected CharSequence into its text. Position 0's label is
        // stored as well; it matches neither check, so it loads back at position 0.
        datos.gender = String.valueOf(generoSpinner.getSelectedItem());
        storage.savePersonalData(datos);
    }
}
