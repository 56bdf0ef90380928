/*
 * Shows and edits the address field of the stored emergency profile. onCreateView titles the
 * action bar, checks that the layout holds its two required views, loads the profile through
 * DatabaseHelper and puts its address in the text box. onPause copies the box's text back and
 * saves the profile, so onCreateView must have run before the first pause.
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
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class DireccionFragment extends Fragment {

    public EmergencyProfile datos;
    public DatabaseHelper storage;
    public EditText direccionEdit;
    public View rootView;

    public DireccionFragment() {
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


        HtmlText.setHtmlText("<font color=\"#FF0000\">Dirección</font>",
                ((HostActivity) requireActivity()).getSupportActionBar(), false);
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_direccion, container, false);
        // Every view the layout must contain, checked in this order
        int[] requiredIds = {R.id.editDireccionA, R.id.txtDireccionA};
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

        direccionEdit = rootView.findViewById(R.id.editDireccionA);
        direccionEdit.setText(datos.address);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The address is stored as typed, so clearing the box stores an empty string over the
        // previous address.
        datos.address = direccionEdit.getText().toString();
        // The rest of the loaded profile is saved back unchanged along with the address.
        storage.savePersonalData(datos);
    }

}
