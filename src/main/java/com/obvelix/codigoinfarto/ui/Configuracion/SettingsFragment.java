/*
 * Builds the settings menu as a fixed list of seven labels and turns a tap on a row into a
 * Navigation action to the matching screen. The labels are shown through SwitchMenuAdapter with
 * the settings row layouts. The click listener's switch works on the row position, so the order in
 * which the options are added decides which screen each row opens.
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

import app.adapter.SwitchMenuAdapter;
import app.quiz.HtmlText;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

import androidx.viewbinding.ViewBindings;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Row labels; the index of each one is the position the click listener switches on.
     */
    public ArrayList<String> options;
    public View rootView;
    public ListView listView;
    public SettingsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HtmlText.setHtmlText("<font color=\"#FF0000\">Configuración</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        ListView optionsList = ViewBindings.findChildViewById(view, R.id.list_opciones);
        if(optionsList == null){
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.list_opciones));
        }

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        this.rootView = (FrameLayout) view;
        listView = rootView.findViewById(R.id.list_opciones);

        options = new ArrayList<String>();
        options.add("Tutorial Inicial");
        options.add("Hospitales con sala de Cateterismo");
        options.add("Hospitales Acreditados SOCIME");
        // The platform line separator splits this label over two lines inside a single row.
        options.add("Cardiólogos Intervencionistas"+ System.getProperty("line.separator") +"SOCIME");
        options.add("Asistencia de Voz");
        options.add("Educación");

        options.add("Politica de Privacidad");

        final SwitchMenuAdapter adapterRegisterMenu = new SwitchMenuAdapter(getActivity(), options,  R.layout.list_item_settingsmenu, R.id.txtListMenu, R.layout.list_item_switchopt);
        listView.setAdapter(adapterRegisterMenu);
        // Each tap navigates straight from the main thread and passes no arguments to its target.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the add order above: 0 tutorial, 1 catheterization hospitals, 2
                // SOCIME hospitals, 3 cardiologists, 5 education, 6 privacy policy. A position
                // with no case opens nothing, and adding or moving a label means changing these
                // cases to match.
                switch (position){
                    case  0:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_viewPagerTutorialFragment,null,null);
                        break;
                    case 1:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_estadosCatFragment,null,null);
                        break;
                    case 2:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_estadosFragment,null,null);
                        break;
                    case 3:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_estadosCardFragment,null,null);
                        break;
                    case 5:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_educacionTutorialFragment,null,null);
                        break;
                    case 6:
                        Navigation.findNavController(rootView).navigate(R.id.action_settingsFragment_to_politicaPrivacidadFragment,null,null);
                        break;

                }
            }
        });
        return rootView;
    }

}
