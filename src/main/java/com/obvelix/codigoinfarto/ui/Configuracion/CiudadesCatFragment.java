/*
 * Shows the hospitals of one state as a two-row list, with the hospital name over a one-line
 * address. The state name arrives in the "param1" argument, which EstadosCatFragment fills with
 * the tapped state. After the title and the required-view checks, onCreateView calls
 * DatabaseHelper.getHospitalsByState with Boolean.FALSE. Each returned Hospital becomes one entry
 * in the parallel names and details lists that TwoRowListAdapter receives.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;

import app.adapter.TwoRowListAdapter;
import app.database.DatabaseHelper;
import model.Hospital;
import app.quiz.HtmlText;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class CiudadesCatFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null when the fragment has no arguments; it is shown as the header and passed
     * unchanged to the query.
     */
    public String stateName;

    public View rootView;
    public ListView listView;
    public ArrayList<String> names, details;
    public String detailText;
    public ArrayList<Hospital> hospitals;
    public DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stateName = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(getArguments()!= null){
            stateName = getArguments().getString(ARG_PARAM1);
        }
        ActionBar appActionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        String text = "<font color=\"#FF0000\">H. Cateterismo</font>";
        HtmlText.setHtmlText(text, appActionBar, false);
        View view = inflater.inflate(R.layout.fragment_ciudades_cat, container, false);
        // Required views
        if(ViewBindings.findChildViewById(view, R.id.estadoSeleccionado) == null){
            // Fails right after inflation naming the missing id, before setText or setAdapter
            // would reach a null view.
            String resourceName = view.getResources().getResourceName(R.id.estadoSeleccionado);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        if(ViewBindings.findChildViewById(view, R.id.list_ciudades) == null){
            String resourceName = view.getResources().getResourceName(R.id.list_ciudades);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Requires the layout root to be a FrameLayout, else ClassCastException.
        rootView = (FrameLayout) view;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_ciudades);
        TextView estadoText = rootView.findViewById(R.id.estadoSeleccionado);
        estadoText.setText(stateName);
        // CiudadesFragment makes the same call with Boolean.TRUE; that flag is the only difference
        // in the data the two screens read.
        hospitals = dbHelper.getHospitalsByState(stateName, Boolean.FALSE);
        names = new ArrayList<String>();
        details = new ArrayList<String>();
        for (int i = 0; i < hospitals.size(); i++) {
            Hospital hospital = hospitals.get(i);
            // The name is added as is, null included; only the address parts are null-checked.
            names.add(hospital.name);
            // Address parts join with spaces and a comma before the city: street "S", number "N",
            // neighborhood "B" and city "C" give "S N B, C"; with street and number null the
            // result is " B, C".
            detailText = "";
            if(hospital.street != null){
                detailText = detailText + hospital.street;
            }
            if(hospital.externalNumber != null){
                detailText = detailText + " " + hospital.externalNumber;
            }
            if(hospital.neighborhood != null){
                detailText = detailText + " " + hospital.neighborhood;
            }
            if(hospital.city != null){
                detailText = detailText + ", " + hospital.city;
            }
            details.add(detailText);
        }
        TwoRowListAdapter adapter = new TwoRowListAdapter(getActivity(), names, details);
        listView.setAdapter(adapter);
        return rootView;
    }
}
