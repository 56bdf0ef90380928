/*
 * Reads every hospital row from the local database and measures its straight-line distance from
 * the position in the arguments. It then lists names and phones nearest first. A tap writes that
 * hospital's coordinates, phone and name to shared preferences and pops back. The sorted row list
 * is shared by the adapter setup and the click listener, so list positions index straight into it.
 */
package com.obvelix.codigoinfarto.ui.mapa;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.adapter.TwoRowListAdapter;
import app.database.DatabaseHelper;
import app.quiz.HtmlText;
import base.HostActivity;

/**
 * Hospitales menu of the Emergencia tab: the hospitals, nearest to the given position first. A tap
 * stores the choice where MapLocationUpdater reads it back, and returns to the map.
 */
public class SelectPhoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HtmlText.setHtmlText("<font color=\"#FF0000\">Hospitales</font>", ((HostActivity) requireActivity()).getSupportActionBar(), true);
        View view = inflater.inflate(R.layout.fragment_select_phone, container, false);
        // Bundle.getDouble gives 0.0 for a missing key, so without arguments distances are
        // measured from 0,0.
        double latitude = requireArguments().getDouble("latitude");
        double longitude = requireArguments().getDouble("longitude");

        // Each row: name, latitude, longitude, phone, distance in metres
        ArrayList<Object[]> hospitals = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(requireActivity().getApplicationContext()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT nombre, latitude, longitude, Telemer FROM Hospitales", null)) {
            while (cursor.moveToNext()) {
                float[] distance = new float[1];
                // distanceBetween writes the result in metres into distance[0]; a fresh array is
                // made for each row.
                Location.distanceBetween(latitude, longitude, cursor.getDouble(1), cursor.getDouble(2), distance);
                // A null phone becomes an empty string, so the casts and the adapter below always
                // get a String.
                hospitals.add(new Object[]{cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2),
                        cursor.isNull(3) ? "" : cursor.getString(3), distance[0]});
            }
        } finally {
            db.close();
        }
        // Ascending by metres: a hospital 800 m away sorts before one 2500 m away. The float was
        // boxed as a Float when it was stored in the row.
        Collections.sort(hospitals, Comparator.comparing(row -> (Float) row[4]));

        // Built in the sorted order, so index i in names, phones and hospitals is the same
        // hospital.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        for (Object[] row : hospitals) {
            names.add((String) row[0]);
            phones.add((String) row[3]);
        }
        ListView list = view.findViewById(R.id.list_hospitales);
        list.setAdapter(new TwoRowListAdapter(requireActivity(), names, phones));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object[] row = hospitals.get(position);
                SharedPreferences.Editor editor = requireActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                // Stored as text: a Double 19.5 is saved as "19.5", so a reader must parse it
                // back.
                editor.putString("latitude", String.valueOf(row[1]));
                editor.putString("longitude", String.valueOf(row[2]));
                editor.putString("tel", (String) row[3]);
                editor.putString("hospitalName", (String) row[0]);
                // commit writes synchronously, so the preferences already hold the choice when the
                // map screen comes back.
                editor.commit();
                Navigation.findNavController(v).popBackStack();
            }
        });
        return view;
    }
}
