/*
 * Builds a screen where the user edits one emergency phone number plus the name, phone and
 * relation of three contacts, and writes those edits back when the fragment pauses. onCreateView
 * first checks that every expected child view exists. It then reads the personal profile and the
 * contact list from DatabaseHelper, fills the fields, and turns each stored relation text into a
 * spinner position through relationToIndex. onPause reads the fields back into the same profile
 * and contact objects kept in fields, copies the last known location into the profile in one case,
 * and updates the Contactos rows one by one. Because onPause uses the views and objects assigned
 * in onCreateView directly, onCreateView must have run to completion before onPause.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import app.database.DatabaseHelper;

import app.quiz.HtmlText;

import androidx.viewbinding.ViewBindings;

import model.Contact;

import model.EmergencyProfile;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

/**
 * Edits the emergency phone number and three emergency contacts. Values are loaded from
 * DatabaseHelper when the view is created and written back in onPause.
 */
public class TelEmergenciaFragment extends Fragment {

    /**
     * The inflated layout, cast to FrameLayout. It is assigned only after every required child
     * view has been found, and it is the value onCreateView returns.
     */
    public View rootView;
    /**
     * Created in onCreateView from the application context. onPause reuses it both to save the
     * profile and to open the writable database for the contact updates.
     */
    public DatabaseHelper dbHelper;
    /**
     * Read from dbHelper in onCreateView. The code reads entries 0, 1 and 2 directly, so the list
     * needs at least three entries or get throws IndexOutOfBoundsException. onPause changes these
     * objects in place and then writes every entry, using each keyId to select its row.
     */
    public ArrayList<Contact> contacts;
    /**
     * Personal data object read in onCreateView. onPause overwrites its emergencyPhone and, when
     * the number changed to a non-blank value, its latitude and longitude before saving it.
     */
    public EmergencyProfile profile;
    /**
     * One adapter built from R.array.relacion_array and shared by all three spinners, so a given
     * position means the same relation text in each spinner.
     */
    public ArrayAdapter<CharSequence> adapter;
    public EditText emergencyEdit;
    /**
     * Fields ending in 1, 2 and 3 belong to the contacts at list index 0, 1 and 2. The same
     * numbering applies to the phone fields and the spinners below.
     */
    public EditText nameEdit1, nameEdit2, nameEdit3;
    public EditText phoneEdit1, phoneEdit2, phoneEdit3;
    public Spinner  relation1Spinner, relation2Spinner, relation3Spinner;

    public TelEmergenciaFragment() {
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

    /**
     * Returns the filled layout only when all required child views are present. If any is missing,
     * control falls past the nested checks to the throw at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast makes this fragment usable only inside a HostActivity; any other activity
        // raises ClassCastException here, before the layout is inflated.
        HtmlText.setHtmlText("<font color=\"#FF0000\">Emergencia</font>", ((HostActivity) requireActivity()).getSupportActionBar()  ,false);

        View view = inflater.inflate(R.layout.fragment_tel_emergencia, container, false);
        // i always holds the id about to be tested, because each level assigns the next id before
        // checking it. When a lookup returns null, i therefore names that exact view. For example,
        // if editTel2 is absent, i was set to R.id.editTel2 just before the failing check, and the
        // exception reports that id.
        int i = R.id.editEmer1;
        if (ViewBindings.findChildViewById(view, R.id.editEmer1) != null) {
            i = R.id.editNombre1;
            if (ViewBindings.findChildViewById(view, R.id.editNombre1) != null) {
                i = R.id.editNombre2;
                if (ViewBindings.findChildViewById(view, R.id.editNombre2) != null) {
                    i = R.id.editNombre3;
                    if (ViewBindings.findChildViewById(view, R.id.editNombre3) != null) {
                        i = R.id.editTel1;
                        if (ViewBindings.findChildViewById(view, R.id.editTel1) != null) {
                            i = R.id.editTel2;
                            if (ViewBindings.findChildViewById(view, R.id.editTel2) != null) {
                                i = R.id.editTel3;
                                if (ViewBindings.findChildViewById(view, R.id.editTel3) != null) {
                                    i = R.id.header;
                                    if (ViewBindings.findChildViewById(view, R.id.header) != null) {
                                        i = R.id.relacion1_spinner;
                                        if (ViewBindings.findChildViewById(view, R.id.relacion1_spinner) != null) {
                                            i = R.id.relacion2_spinner;
                                            if (ViewBindings.findChildViewById(view, R.id.relacion2_spinner) != null) {
                                                i = R.id.relacion3_spinner;
                                                if (ViewBindings.findChildViewById(view, R.id.relacion3_spinner) != null) {
                                                    i = R.id.score_table;
                                                    if (ViewBindings.findChildViewById(view, R.id.score_table) != null) {
                                                        i = R.id.textCon1;
                                                        if (ViewBindings.findChildViewById(view, R.id.textCon1) != null) {
                                                            i = R.id.textCon2;
                                                            if (ViewBindings.findChildViewById(view, R.id.textCon2) != null) {
                                                                i = R.id.textCon3;
                                                                if (ViewBindings.findChildViewById(view, R.id.textCon3) != null) {
                                                                    i = R.id.textEmer1;
                                                                    if (ViewBindings.findChildViewById(view, R.id.textEmer1) != null) {
                                                                        i = R.id.textNombre1;
                                                                        if (ViewBindings.findChildViewById(view, R.id.textNombre1) != null) {
                                                                            i = R.id.textNombre2;
                                                                            if (ViewBindings.findChildViewById(view, R.id.textNombre2) != null) {
                                                                                i = R.id.textNombre3;
                                                                                if (ViewBindings.findChildViewById(view, R.id.textNombre3) != null) {
                                                                                    i = R.id.textNota;
                                                                                    if (ViewBindings.findChildViewById(view, R.id.textNota) != null) {
                                                                                        i = R.id.textRel1;
                                                                                        if (ViewBindings.findChildViewById(view, R.id.textRel1) != null) {
                                                                                            i = R.id.textRel2;
                                                                                            if (ViewBindings.findChildViewById(view, R.id.textRel2) != null) {
                                                                                                i = R.id.textRel3;
                                                                                                if (ViewBindings.findChildViewById(view, R.id.textRel3) != null) {
                                                                                                    i = R.id.textTel1;
                                                                                                    if (ViewBindings.findChildViewById(view, R.id.textTel1) != null) {
                                                                                                        i = R.id.textTel2;
                                                                                                        if (ViewBindings.findChildViewById(view, R.id.textTel2) != null) {
                                                                                                            i = R.id.textTel3;
                                                                                                            if (ViewBindings.findChildViewById(view, R.id.textTel3) != null) {
                                                                                                                // Reached only after all 26 lookups succeed. The
                                                                                                                // cast throws ClassCastException if the layout's
                                                                                                                // root is not a FrameLayout.
                                                                                                                this.rootView = (FrameLayout) view;

                                                                                                                // Profile and contacts are read again each time the
                                                                                                                // view is created, so the fields show whatever
                                                                                                                // DatabaseHelper returns at that moment.
                                                                                                                dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
                                                                                                                profile = dbHelper.getPersonalData();
                                                                                                                contacts = dbHelper.getContacts();
                                                                                                                emergencyEdit= rootView.findViewById(R.id.editEmer1);
                                                                                                                emergencyEdit.setText(profile.emergencyPhone);
                                                                                                                TextView textNota = rootView.findViewById(R.id.textNota);
                                                                                                                // The note is set here in code, so it replaces any
                                                                                                                // text the layout itself gives textNota.
                                                                                                                textNota.setText("Si usted tiene contratado un servicio de ambulancia ingrese el número telefónico de emergencia. Si activa el código fuera de su ciudad de residencia la aplicación lo comunicará al teléfono de emergencia del hospital más cercano o al que seleccionó. En caso de configurar un número de emergencia se ignorarán los números de los centros más cercanos.");
                                                                                                                relation1Spinner = rootView.findViewById(R.id.relacion1_spinner);
                                                                                                                // Both the closed spinner item and the drop-down
                                                                                                                // list use simple_spinner_dropdown_item.
                                                                                                                adapter = ArrayAdapter.createFromResource(getActivity(),
                                                                                                                        R.array.relacion_array, android.R.layout.simple_spinner_dropdown_item);
                                                                                                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                relation1Spinner.setAdapter(adapter);
                                                                                                                // The stored relation text picks the position. A
                                                                                                                // null or unrecognised text selects position 0, for
                                                                                                                // example a stored "Hijo" selects position 4.
                                                                                                                relation1Spinner.setSelection(relationToIndex(contacts.get(0).relation));
                                                                                                                relation2Spinner = rootView.findViewById(R.id.relacion2_spinner);
                                                                                                                relation2Spinner.setAdapter(adapter);
                                                                                                                relation2Spinner.setSelection(relationToIndex(contacts.get(1).relation));
                                                                                                                relation3Spinner = rootView.findViewById(R.id.relacion3_spinner);
                                                                                                                relation3Spinner.setAdapter(adapter);
                                                                                                                relation3Spinner.setSelection(relationToIndex(contacts.get(2).relation));
                                                                                                                nameEdit1 = rootView.findViewById(R.id.editNombre1);
                                                                                                                nameEdit1.setText(contacts.get(0).name);
                                                                                                                phoneEdit1 = rootView.findViewById(R.id.editTel1);
                                                                                                                phoneEdit1.setText(contacts.get(0).phone);
                                                                                                                nameEdit2 = rootView.findViewById(R.id.editNombre2);
                                                                                                                nameEdit2.setText(contacts.get(1).name);
                                                                                                                phoneEdit2 = rootView.findViewById(R.id.editTel2);
                                                                                                                phoneEdit2.setText(contacts.get(1).phone);
                                                                                                                nameEdit3 = rootView.findViewById(R.id.editNombre3);
                                                                                                                nameEdit3.setText(contacts.get(2).name);
                                                                                                                phoneEdit3 = rootView.findViewById(R.id.editTel3);
                                                                                                                phoneEdit3.setText(contacts.get(2).phone);
                                                                                                                return rootView;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. getResourceName turns the id in i into its full
        // package:type/name form for the message.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Copies every field back into profile and contacts and persists them. The comparison below
     * must run before profile.emergencyPhone is overwritten further down, otherwise a changed
     * number could not be detected.
     */
    @Override
    public void onPause(){
        super.onPause();
//Actualiza los datos en la base de datos.
        if(!emergencyEdit.getText().toString().equals(profile.emergencyPhone)){
            // The location is copied only when the number differs from the stored one and is
            // non-blank after trimming. Clearing the number, or leaving it unchanged, keeps the
            // previous latitude and longitude.
            if(emergencyEdit.getText().toString().trim().length()>0) {
                // Recupera la posición.
                SharedPreferences locationPrefs = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                // The coordinates are stored as strings. A missing key falls back to "0.0" and
                // gives 0.0, while a stored string that is not a number makes parseDouble throw
                // NumberFormatException, which nothing here catches.
                Double latitude = Double.parseDouble(locationPrefs.getString("actualLatitude", "0.0"));
                Double longitude = Double.parseDouble(locationPrefs.getString("actualLongitude", "0.0"));
                // Guarda posición.
                profile.latitude = latitude;
                profile.longitude = longitude;
            }
        }
        // Actualiza teléfono de emergencia.
        profile.emergencyPhone = emergencyEdit.getText().toString();
        // Saves the profile before any contact row is touched, so a failure in the contact updates
        // does not undo this save.
        dbHelper.savePersonalData(profile);
        contacts.get(0).name = nameEdit1.getText().toString();
        contacts.get(0).phone = phoneEdit1.getText().toString();
        // String.valueOf returns the selected array entry's text, or the four letters "null" when
        // no item is selected. On the next load relationToIndex matches this text, and "null"
        // falls to position 0.
        contacts.get(0).relation = String.valueOf(relation1Spinner.getSelectedItem());
        contacts.get(1).name = nameEdit2.getText().toString();
        contacts.get(1).phone = phoneEdit2.getText().toString();
        contacts.get(1).relation = String.valueOf(relation2Spinner.getSelectedItem());
        contacts.get(2).name = nameEdit3.getText().toString();
        contacts.get(2).phone = phoneEdit3.getText().toString();
        contacts.get(2).relation = String.valueOf(relation3Spinner.getSelectedItem());

        // Actualiza datos contactos.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
            // Iterates over the whole list, not only the three entries shown on screen.
            for(int i=0; i<contacts.size(); i++)
            {
                Contact temp = contacts.get(i);
                ContentValues values = new ContentValues();
                values.put("Nombre", temp.name);
                values.put("Tel", temp.phone);
                values.put("Relacion", temp.relation);
                // The where clause is built by concatenation, so a keyId of 5 gives "keyId=5" with
                // no bind arguments. update changes only existing rows and inserts nothing, so a
                // contact whose keyId matches no row is not stored.
                db.update("Contactos", values, "keyId" + "=" + temp.keyId, null);
            }
        }catch (Exception ex){
            // An exception is only logged at debug level, with the DatabaseHelper class name as
            // the tag. The loop stops at the failing contact, so later contacts in the list are
            // not updated during this pause.
            android.util.Log.d(DatabaseHelper.class.getName(),ex.toString());
        }finally {
            db.close();
        }
        dbHelper.savePersonalData(profile);

    }

    /**
     * Maps a stored relation text to a position in the spinners built over R.array.relacion_array.
     * Position 0 covers both null and any text without a case.
     */
    public final int relationToIndex(String relation){
        // Needed because a switch on a null String throws NullPointerException instead of reaching
        // default.
        if (relation == null) {
            return 0;
        }
        // The cases must match the array entries exactly, accents included. onPause saves the spinner's
        // item text as it is, so a text that matches no case comes back as position 0 the next
        // time the view is built.
        switch(relation){
            case "Madre": return 1;
            case "Padre": return 2;
            case "Hermano": return 3;
            case "Hijo": return 4;
            case "Amigo": return 5;
            case "Cónyugue": return 6;
            case "Médico": return 7;
            case "Otro": return 8;
            default: return 0;
        }
    }
}
