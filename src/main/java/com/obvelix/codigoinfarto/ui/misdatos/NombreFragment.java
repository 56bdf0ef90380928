/*
 * Edits the three name parts of the stored emergency profile. onCreateView checks the layout,
 * loads the profile and fills one field each for given name, paternal surname and maternal
 * surname. onPause copies the three fields back into that same profile object and saves it whole.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class NombreFragment extends Fragment {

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
    public EditText nombreInput;
    public EditText apellidoPInput;
    public EditText apellidoMInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HostActivity activity = ((HostActivity) requireActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        String title = "<font color=\"#FF0000\">Nombre</font>";
        HtmlText.setHtmlText(title, actionBar, false);

        View view = inflater.inflate(R.layout.fragment_nombre, container, false);
        // Verificamos que el layout contenga todas las vistas requeridas
        int[] requiredIds = {
                R.id.editApellidoM,
                R.id.editApellidoP,
                R.id.editNombreA,
                R.id.textApellidoM,
                R.id.textApellidoP,
                R.id.txtNombreA
        };
        // Throws with the missing resource's name before any lookup, so the three findViewById
        // calls below never return null for these ids.
        for (int id : requiredIds) {
            if (ViewBindings.findChildViewById(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException.
        rootView = (LinearLayout) view;
        // DataBase de SQLite
        repository = new DatabaseHelper(requireActivity().getApplicationContext());
        // Leemos los datos de la base de datos y los desplegamos a las controles
        userProfile = repository.getPersonalData();

        nombreInput = rootView.findViewById(R.id.editNombreA);
        nombreInput.setText(userProfile.name);

        apellidoPInput = rootView.findViewById(R.id.editApellidoP);
        apellidoPInput.setText(userProfile.paternalSurname);

        apellidoMInput = rootView.findViewById(R.id.editApellidoM);
        apellidoMInput.setText(userProfile.maternalSurname);

        return rootView;
    }

    @Override
    public void onPause() {
        // Runs on every pause, even with no edits, and writes the full profile read in
        // onCreateView, so other fields are saved with the values read then. A cleared field is
        // stored as an empty string.
        super.onPause();
        userProfile.name = nombreInput.getText().toString();
        userProfile.paternalSurname = apellidoPInput.getText().toString();
        userProfile.maternalSurname = apellidoMInput.getText().toString();
        repository.savePersonalData(userProfile);
    }

}
