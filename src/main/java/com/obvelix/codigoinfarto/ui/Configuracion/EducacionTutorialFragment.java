/*
 * Shows a fixed tutorial menu of an image row followed by eight topic rows, drawn by
 * TextListAdapter with an arrow layout and an image layout. Tapping a topic navigates to
 * loadHtmlFragment with "optionSelected" set to the topic's index, counted from zero after the
 * image row. Tapping the image row does nothing.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obvelix.codigoinfarto.R;

import app.adapter.TextListAdapter;
import app.database.DatabaseHelper;
import app.quiz.HtmlText;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class EducacionTutorialFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public View rootView;

    public ListView listView;
    public ArrayList<String> options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ActionBar appActionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        String text = "<font color=\"#FF0000\">Educación</font>";
        HtmlText.setHtmlText(text, appActionBar, false);
        View view = inflater.inflate(R.layout.fragment_educacion_tutorial, container, false);
        // Required views
        if(ViewBindings.findChildViewById(view, R.id.list_opcionesedutut) == null){
            // Fails right after inflation with the missing list's resource name.
            String resourceName = view.getResources().getResourceName(R.id.list_opcionesedutut);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a FrameLayout or this cast throws ClassCastException.
        rootView = (FrameLayout) view;

        DatabaseHelper dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_opcionesedutut);
        options = new ArrayList<String>();
        // Row order is the index contract: "Acerca de la aplicación" sends 0 and "Función
        // Información" sends 7, so inserting or moving an entry changes which content each tap
        // opens.
        options.add("Imagen");
        options.add("Acerca de la aplicación");
        options.add("Los segundos cuentan");
        options.add("Usted puede prevenirlo");
        options.add("Función Emergencia");
        options.add("Función Mis Datos");
        options.add("Función Expediente");
        options.add("Función Reaccione");
        options.add("Función Información");

        // The adapter is given list_item_arrow with its text view txtListMenu2, plus
        // list_item_image for the picture row.
        TextListAdapter adapter = new TextListAdapter(getActivity(), options,
                R.layout.list_item_arrow, R.id.txtListMenu2, R.layout.list_item_image);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                                    final int position, final long id) {
                // The first row is the image
                if(position > 0) {
                    Bundle bundle = new Bundle();
                    // Subtracting one removes the image row: tapping row 3, "Usted puede
                    // prevenirlo", sends optionSelected 2.
                    bundle.putInt("optionSelected", position - 1);
                    // The view passed to findNavController is the tapped row, which resolves the
                    // NavController hosting this fragment; the null argument means default
                    // NavOptions.
                    Navigation.findNavController(view)
                            .navigate(R.id.action_educacionTutorialFragment_to_loadHtmlFragment, bundle, null);
                }
            }
        });

        return rootView;
    }
}
