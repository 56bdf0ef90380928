/*
 * Edits the ethnic group stored in the emergency profile with a spinner filled from grupo_array.
 * onCreateView titles the action bar, checks the layout, loads the profile and maps the stored
 * name to a spinner position. onPause stores the label of the selected item and saves the profile.
 * Each label at positions 1 to 3 must match a case in the load switch for the choice to show again
 * on the next visit.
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

public class GrupoEtnicoFragment extends Fragment {

    public EmergencyProfile datos;
    public DatabaseHelper storage;
    public Spinner  grupoSpinner;
    public ArrayAdapter<CharSequence> grupoAdapter;
    public View rootView;

    public GrupoEtnicoFragment() {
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


        HtmlText.setHtmlText("<font color=\"#FF0000\">Grupo Étnico</font>",
                ((HostActivity) requireActivity()).getSupportActionBar(), false);
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_grupo_etnico, container, false);
        // Every view the layout must contain, checked in this order
        int[] requiredIds = {R.id.grupo_spinner, R.id.txtHeader};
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
        grupoAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.grupo_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        grupoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Apply the adapter to the spinner
        grupoSpinner = rootView.findViewById(R.id.grupo_spinner);
        // The adapter is set before the setSelection calls below, which need its items in place.
        grupoSpinner.setAdapter(grupoAdapter);

        // Cargar los datos
        if (datos.ethnicGroup != null) {
            // A switch on a null String throws NullPointerException, which the check above
            // prevents. "Blanco" maps to 1, "Afro-Americano" to 2 and "Otro" to 3, and any other
            // value leaves position 0.
            switch (datos.ethnicGroup) {
                case "Blanco":
                    grupoSpinner.setSelection(1);
                    break;
                case "Afro-Americano":
                    grupoSpinner.setSelection(2);
                    break;
                case "Otro":
                    grupoSpinner.setSelection(3);
                    break;
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The selected label is stored as text, including position 0's label, which matches no
        // case and so loads back at position 0.
        datos.ethnicGroup = String.valueOf(grupoSpinner.getSelectedItem());
        storage.savePersonalData(datos);
    }

}
