/*
 * Builds a read-only summary of the emergency profile and lets the user open an editor for each
 * field. onCreateView loads the profile and contacts and turns them into a flat list of header,
 * field, note and contact rows. It then hands that list to the list adapter. Click handling relies
 * on each row's fixed position in that list, so the order in which items are added decides which
 * edit screen a tap opens. Values are read again each time the view is built.
 */
package com.obvelix.codigoinfarto.ui.misdatos;

import app.database.DatabaseHelper;
import com.obvelix.codigoinfarto.R;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;
import app.adapter.ItemListAdapter;
import app.adapter.MyDataItem;
import model.Contact;
import model.EmergencyProfile;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import java.util.ArrayList;

public class MisDatosFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    public View rootView;
    public ListView opcionesList;
    public ArrayList<MyDataItem> items;
    public DatabaseHelper repository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HostActivity activity = ((HostActivity) requireActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Mis Datos</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        actionBar.setDisplayHomeAsUpEnabled(false);

        View view = inflater.inflate(R.layout.fragment_mis_datos, container, false);
        // Verificamos que el layout contenga la lista de opciones
        if (ViewBindings.findChildViewById(view, R.id.list_opcionesMyData) == null) {
            String resourceName = view.getResources().getResourceName(R.id.list_opcionesMyData);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a FrameLayout, otherwise this cast throws ClassCastException.
        rootView = (FrameLayout) view;

        // Created anew on each onCreateView, so the list never keeps rows from an earlier view.
        items = new ArrayList<>();

        opcionesList = rootView.findViewById(R.id.list_opcionesMyData);
        // DataBase de SQLite
        repository = new DatabaseHelper(requireActivity().getApplicationContext());
        // Fill ListItems ArrayList
        EmergencyProfile p = repository.getPersonalData();

        // Row positions are: 0 header, 1 to 5 personal fields, 6 header, 7 and 8 insurance rows, 9
        // header, 10 emergency phone, 11 note, 12 header, and contacts from 13 on. The click
        // switch below depends on this order. Header and note rows pass 0 and null where field
        // rows pass R.id.txtData and the value.
        items.add(new MyDataItem(R.layout.list_item_header, R.id.txtHeader, "PERSONALES", 0, null));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "Nombre", R.id.txtData, p.getFullName()));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "Dirección", R.id.txtData, p.address));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "Género", R.id.txtData, p.gender));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "Grupo Étnico", R.id.txtData, p.ethnicGroup));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "F. Nacimiento", R.id.txtData, p.getBirthDate()));

        // Seguros
        items.add(new MyDataItem(R.layout.list_item_header, R.id.txtHeader, "SEGURO", 0, null));

        // A null or blank name shows "Ninguno - 0". Otherwise both parts are trimmed and joined
        // with " - ", so a name "ABC " with number " 123" shows as "ABC - 123".
        if (p.healthInsurance == null || (p.healthInsurance.trim().length() <= 0)) {
            items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "D. Habiente", R.id.txtData, "Ninguno - 0"));
        } else {
            // Requires affiliation to be non-null whenever the name is non-blank, since
            // it is trimmed here.
            items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "D. Habiente", R.id.txtData, p.healthInsurance.trim() + " - " + p.affiliation.trim()));
        }

        // Same rule for the medical-expenses row, including a non-null policy whenever
        // insurance is non-blank.
        if (p.insurance == null || (p.insurance.trim().length() <= 0)) {
            items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "G. Médicos", R.id.txtData, "Ninguno - 0"));
        } else {
            // Insurer "GNP" with policy " 987" displays as "GNP - 987".
            items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "G. Médicos", R.id.txtData, p.insurance.trim() + " - " + p.policy.trim()));
        }

        items.add(new MyDataItem(R.layout.list_item_header, R.id.txtHeader, "EMERGENCIA", 0, null));
        items.add(new MyDataItem(R.layout.mydata_layout2, R.id.txtField, "Emergencia", R.id.txtData, p.emergencyPhone));
        items.add(new MyDataItem(R.layout.list_item_header2, R.id.txtHeader2, "Si usted tiene contratado un servicio de ambulancia ingrese el número telefónico de emergencia. Si activa el código fuera de su ciudad de residencia la aplicación lo comunicará al teléfono de emergencia del hospital más cercano o al que seleccionó. En caso de configurar un número de emergencia se ignorarán los números de los centros más cercanos.", 0, null));

        items.add(new MyDataItem(R.layout.list_item_header, R.id.txtHeader, "CONTACTOS", 0, null));

        // Each contact adds one row showing only its name, starting at position 13. An empty
        // contact list leaves the CONTACTOS header as the last row.
        ArrayList<Contact> contacts = repository.getContacts();

        for (int i = 0; i < contacts.size(); i++) {
            Contact contacto = contacts.get(i);
            items.add(new MyDataItem(R.layout.list_single_row, R.id.txtContactos, contacto.name, 0, null));
        }

        ItemListAdapter adapter = new ItemListAdapter(getActivity(), items, 1);

        opcionesList.setAdapter(adapter);

        // Navegación a la pantalla de edición según la opción seleccionada
        opcionesList.setOnItemClickListener(new ListView.OnItemClickListener() {
            // Positions 0, 6, 9, 11 and 12 and every contact row fall through the switch and do
            // nothing. Tapping position 8, "G. Médicos", opens the policy editor. Inserting or
            // removing a row above a case shifts every later position, so these cases must change
            // along with the list.
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                switch (position) {
                    case 1:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_nombreFragment, null, null);
                        break;
                    case 2:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_direccionFragment, null, null);
                        break;
                    case 3:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_generoFragment, null, null);
                        break;
                    case 4:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_grupoEtnicoFragment, null, null);
                        break;
                    case 5:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_fechaNacimientoFragment, null, null);
                        break;
                    case 7:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_derechoHabienteFragment, null, null);
                        break;
                    case 8:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_miPolizaFragment, null, null);
                        break;
                    case 10:
                        Navigation.findNavController(v).navigate(R.id.action_navigation_misdatos_to_telEmergenciaFragment, null, null);
                        break;
                }
            }
        });

        return rootView;

    }

}
