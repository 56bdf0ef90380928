/*
 * Lets the user view and pick a birth date, which the stored profile keeps as epoch milliseconds.
 * A shared calendar starts at the current moment and is replaced by the stored date on load. The
 * text box shows that date formatted, and tapping the box opens a DatePickerDialog seeded from the
 * same calendar. Picking a date updates the calendar, the box and the profile together, and
 * onPause saves the profile.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import app.database.DatabaseHelper;
import app.quiz.HtmlText;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;
import model.EmergencyProfile;

import com.obvelix.codigoinfarto.R;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FechaNacimientoFragment extends Fragment {

    /**
     * The picker changes only year, month and day, so the time of day comes from the moment of
     * creation or from the loaded value.
     */
    public final Calendar calendar = java.util.Calendar.getInstance();
    public String datePattern = "dd MMMM yyyy";
    /**
     * The month name follows the default locale; for example, day 5, month index 2, year 1980
     * shows as "05 March 1980" under an English locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
    public EmergencyProfile datos;
    public DatabaseHelper storage;
    public EditText fechaEdit;
    public View rootView;

    public FechaNacimientoFragment() {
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


        HtmlText.setHtmlText("<font color=\"#FF0000\">Fecha de Nacimiento</font>",
                ((HostActivity) requireActivity()).getSupportActionBar(), false);
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_fecha_nacimiento, container, false);
        // Every view the layout must contain, checked in this order
        int[] requiredIds = {R.id.datefNacimiento, R.id.txtHeader};
        for (int requiredId : requiredIds) {
            if (ViewBindings.findChildViewById(view, requiredId) == null) {
                String resourceName = view.getResources().getResourceName(requiredId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        rootView = (FrameLayout) view;

        storage = new DatabaseHelper(requireActivity().getApplicationContext());
        datos = storage.getPersonalData();

        fechaEdit = rootView.findViewById(R.id.datefNacimiento);
        // Cargar los datos
        if (datos.birthDate != 0) {
            // A stored value of 0 counts as no date, which leaves the box empty and the calendar
            // at the current moment.
            calendar.setTimeInMillis(datos.birthDate);
            fechaEdit.setText(dateFormat.format(calendar.getTime()));
        }

        fechaEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener  = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based, like Calendar.MONTH, so it is passed through
                        // unchanged.
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        fechaEdit.setText(dateFormat.format(calendar.getTime()));
                        // The date is written to the profile at once, which makes birthDate
                        // non-zero so that onPause keeps it.
                        datos.birthDate = calendar.getTimeInMillis();
                    }
                };
                // The dialog opens on the calendar's date: today when nothing is stored, otherwise
                // the stored or last picked date.
                new DatePickerDialog(FechaNacimientoFragment.this.getActivity(), listener,
                        calendar.get(java.util.Calendar.YEAR),
                        calendar.get(java.util.Calendar.MONTH),
                        calendar.get(java.util.Calendar.DAY_OF_MONTH)).show();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The calendar is saved only when a date was loaded or picked; with neither, none is
        // stored.
        if (datos.birthDate != 0) datos.birthDate = calendar.getTimeInMillis();
        // The profile is saved on every pause, whether or not a date is set.
        storage.savePersonalData(datos);
    }

}
