/*
 * Lists the state names from dbHelper.getStates(2) and, on a tap, opens CiudadesCatFragment with
 * the chosen state under "param1". With fewer than two states stored, onCreateView posts a
 * CatalogRefreshTask and shows one disabled waiting row. onResponse, the ResponseListener
 * callback, parses a successful JSON answer into Hospital objects, stores them through
 * saveCatalogHospitals and sends message 0 to the main-thread handler. The handler then reloads
 * the states and enables the list. The estados_button menu item posts the same task; onResume only
 * refreshes the menu and does not reload.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.obvelix.codigoinfarto.R;

import app.adapter.SwitchMenuAdapter;
import app.callback.ResponseListener;
import app.database.DatabaseHelper;
import app.json.PlaceDataParser;
import model.Hospital;
import app.quiz.HtmlText;
import task.CatalogRefreshTask;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import org.json.JSONObject;

public class EstadosCatFragment extends Fragment implements ResponseListener {
    // Refrescar Lista
    public ResponseListener callback;

    public View rootView;
    public ListView listView;
    public ArrayList<String> estados;
    public DatabaseHelper dbHelper;

    public SwitchMenuAdapter adapter;

    /**
     * Built on the main looper so the reload below, which changes the adapter and ListView, runs
     * on the UI thread whatever thread sent the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            // 0 is the code onResponse sends; any other what is ignored.
            if(what == 0) {
                // Reload
                estados = dbHelper.getStates(2);
                adapter.items.clear();
                adapter.addAll(estados);
                adapter.notifyDataSetChanged();
                // Ends the waiting state, letting the rows take taps.
                listView.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refrescar Lista
        this.callback = this;
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Activate Action Menu
        this.setHasOptionsMenu(true);

        ActionBar appActionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        String text = "<font color=\"#FF0000\">Estados</font>";
        HtmlText.setHtmlText(text, appActionBar, false);
        View view = inflater.inflate(R.layout.fragment_estados_cat, container, false);
        // Required views
        if(ViewBindings.findChildViewById(view, R.id.list_estados) == null){
            String resourceName = view.getResources().getResourceName(R.id.list_estados);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        rootView = (FrameLayout) view;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_estados);
        estados = dbHelper.getStates(2);
        // A count of zero or one is treated as not loaded, so one stored state still starts a
        // download.
        if(estados.size() < 2){
            // Refrescar tablas y cargar registros
            CatalogRefreshTask task = new CatalogRefreshTask(this);
            // Posted to the main looper, the task's run() starts only after this method returns.
            handler.post(task);

            // Preparar Mensaje Actualización
            estados = new ArrayList<String>();
            estados.add("Espere unos segundos, actualizando Información.");
            // Until the download answers, the waiting row takes no taps.
            listView.setEnabled(false);
        }

        // Built on estados, which at this point is either the stored states or the single waiting
        // row.
        adapter = new SwitchMenuAdapter(getActivity(), estados, R.layout.list_item_arrow, R.id.txtListMenu2,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                                    final int position, final long id) {
                Bundle bundle = new Bundle();
                // Uses the estados field as it is at tap time, which the handler reload replaces.
                bundle.putString("param1", estados.get(position));
                Navigation.findNavController(view)
                        .navigate(R.id.action_estadosCatFragment_to_ciudadesCatFragment, bundle, null);
            }
        });
        return rootView;
    }


    // Create Menu - Actualizar
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Drops any items already in the menu so only estados_menu's items appear.
        menu.clear();
        inflater.inflate(R.menu.estados_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if(menuItem.getItemId() == R.id.estados_button) {
            // Reload information
        	CatalogRefreshTask task = new CatalogRefreshTask(this);
            // The current rows stay visible and enabled while this refresh runs; they change only
            // when message 0 arrives.
            handler.post(task);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setHasOptionsMenu(true);
        try{
            // Unlike EstadosCardFragment, resuming does not reread the database; the list changes
            // only through the handler.
            getActivity().invalidateOptionsMenu();
        }catch(Exception ex){
            // error
        }
    }

    // Callback Function for JSON Response
    @Override
    public void onResponse(String response, boolean succeed) {
        // When succeed is false no message is sent, so a disabled waiting row stays as it is.
        if (succeed) {
            try {
                // Get Json Object
                JSONObject jsonData = new JSONObject(response);
                PlaceDataParser placeDataParser = new PlaceDataParser(3);
                // Parse Hospitales
                ArrayList<Hospital> hospitales = placeDataParser.parseHospitals(jsonData);

                // Guardar Hospitales con Cateterismo
                dbHelper.saveCatalogHospitals(hospitales);
            } catch (Exception ex) {
                // Errors are only printed; message 0 is still sent, so the list reloads whatever
                // the database holds.
                ex.printStackTrace();
            }
            // Mostrar Datos
            handler.sendEmptyMessage(0);
        }
    }

}
