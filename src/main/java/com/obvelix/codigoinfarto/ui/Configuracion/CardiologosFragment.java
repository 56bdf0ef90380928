/*
 * Shows the cardiologists of one state as a two-row list, with the full name over the subspecialty
 * and city. The state name comes from the "param1" argument, which EstadosCardFragment fills with
 * the tapped state. onCreateView sets the action bar title and checks that the layout has the
 * header and the list. It then reads the local "Cardiologos" table for that state, ordered by
 * city, and builds the parallel names and details lists handed to TwoRowListAdapter. The table is
 * read on the main thread each time the view is created.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import model.Cardiologist;
import app.quiz.HtmlText;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

public class CardiologosFragment extends Fragment {
    /**
     * Argument key for the state name; EstadosCardFragment passes the tapped row under this same
     * "param1" key.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null when the fragment has no arguments.
     */
    public String stateName;

    public View rootView;
    public ListView listView;
    public ArrayList<String> names, details;
    public String nameText, detailText;
    public ArrayList<Cardiologist> cardiologos;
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

        // Get fragment arguments
        if(getArguments()!= null){
            // Same read as in onCreate, repeated at each view creation.
            stateName = getArguments().getString(ARG_PARAM1);
        }
        // Set Appbar
        ActionBar appActionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        String text = "<font color=\"#FF0000\">C.I. SOCIME</font>";
        HtmlText.setHtmlText(text, appActionBar, false);
        View view = inflater.inflate(R.layout.fragment_cardiologos, container, false);
        // Required views
        if(ViewBindings.findChildViewById(view, R.id.estadoCarSeleccionado) == null){
            // Fails right after inflation with the missing id's resource name, instead of a null
            // reference later at setText or setAdapter.
            String resourceName = view.getResources().getResourceName(R.id.estadoCarSeleccionado);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        if(ViewBindings.findChildViewById(view, R.id.list_ciudadescar) == null){
            String resourceName = view.getResources().getResourceName(R.id.list_ciudadescar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast needs the layout's root view to be a FrameLayout; any other root throws
        // ClassCastException.
        rootView = (FrameLayout) view;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_ciudadescar);
        TextView estadoText = rootView.findViewById(R.id.estadoCarSeleccionado);
        estadoText.setText(stateName);

        // Cardiologos del estado, ordenados por ciudad
        ArrayList<Cardiologist> list = new ArrayList<Cardiologist>();
        // Closed in finally, so the database closes whether the query succeeds or throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The distinct flag drops rows whose five selected columns are all equal, so a
            // duplicated entry shows once; stateName binds to the one "?" and rows come back
            // ordered by Ciudad.
            Cursor cursor = db.query(true, "Cardiologos",
                    new String[]{"Nombre", "ApPaterno", "ApMaterno", "SubEspecialidad", "Ciudad"},
                    "Estado = ?", new String[]{stateName}, null, null, "Ciudad", null);
            // moveToFirst is false on an empty result, so zero matches skip the loop and the list
            // stays empty.
            if(cursor.moveToFirst()){
                do {
                    Cardiologist cardiologist = new Cardiologist();
                    // Indexes follow the projection order: 0 Nombre, 1 ApPaterno, 2 ApMaterno, 3
                    // SubEspecialidad, 4 Ciudad.
                    cardiologist.name = cursor.getString(0);
                    cardiologist.paternalSurname = cursor.getString(1);
                    cardiologist.maternalSurname = cursor.getString(2);
                    cardiologist.subspecialty = cursor.getString(3);
                    cardiologist.city = cursor.getString(4);
                    list.add(cardiologist);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // Query errors leave the list empty
        } finally {
            db.close();
        }
        // Null parts are skipped. name "X", paternalSurname null and maternalSurname "Z" give
        // "X Z". A null name with paternalSurname "Y" gives " Y", with a leading space.
        cardiologos = list;
        // Each loop pass adds exactly one entry to each list, so names.get(i) and details.get(i)
        // always come from cardiologos.get(i).
        names = new ArrayList<String>();
        details = new ArrayList<String>();
        for(int i=0; i<cardiologos.size(); i++){
            Cardiologist cardiologist = cardiologos.get(i);
            // These are fields reset per row; after the loop they hold the last row's text, or
            // keep their earlier values when the list is empty.
            nameText = "";
            detailText = "";
            if(cardiologist.name != null){
                nameText = nameText + cardiologist.name;
            }
            if(cardiologist.paternalSurname != null){
                nameText = nameText + " " + cardiologist.paternalSurname;
            }
            if(cardiologist.maternalSurname != null){
                nameText = nameText + " " + cardiologist.maternalSurname;
            }
            names.add(nameText);
            // Same null rule for the detail row: subspecialty "S" and city "C" give "S C", and a
            // null subspecialty gives " C".
            if(cardiologist.subspecialty != null){
                detailText = detailText + cardiologist.subspecialty;
            }
            if(cardiologist.city != null){
                detailText = detailText + " " + cardiologist.city;
            }
            details.add(detailText);
        }
        TwoRowListAdapter adapter = new TwoRowListAdapter(getActivity(), names, details);
        listView.setAdapter(adapter);
        return rootView;
    }
}
