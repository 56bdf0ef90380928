/*
 * Lists the state names that dbHelper.getStates(3) returns and, on a tap, opens
 * CardiologosFragment with the chosen state under "param1". When fewer than two states are stored,
 * onCreateView posts a StatesRefreshTask and shows a single disabled waiting row. onResponse, the
 * ResponseListener callback, parses a successful JSON answer into Cardiologist objects, saves them
 * and sends MSG_REFRESH to the main-thread handler. The handler's refreshStates reloads the states
 * and enables the list. The menu's estados_button posts the same task, and onResume reloads unless
 * the waiting row is showing.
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
import model.Cardiologist;
import app.quiz.HtmlText;
import task.StatesRefreshTask;
import androidx.appcompat.app.ActionBar;
import base.HostActivity;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import org.json.JSONObject;

public class EstadosCardFragment extends Fragment implements ResponseListener {
    // Refrescar Lista
    public ResponseListener callback;

    public View rootView;
    public ListView listView;
    public ArrayList<String> estados;
    public DatabaseHelper dbHelper;

    public SwitchMenuAdapter adapter;

    /**
     * The message onResponse sends to reload the states.
     */
    public static final int MSG_REFRESH = 0;

    /**
     * Tied to the main looper, so refreshStates, which touches the adapter and ListView, runs on
     * the UI thread whichever thread sends the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            // Other what values are ignored.
            if(what == MSG_REFRESH) {
                refreshStates();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refrescar Lista
        this.callback = this;

        // Parameters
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
        View view = inflater.inflate(R.layout.fragment_estados_card, container, false);
        // Required views
        if(ViewBindings.findChildViewById(view, R.id.list_estados) == null){
            String resourceName = view.getResources().getResourceName(R.id.list_estados);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        rootView = (FrameLayout) view;

        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_estados);
        estados = dbHelper.getStates(3);
        // Zero or one stored state counts as not loaded, so a single state also triggers a
        // download.
        if(estados.size() < 2){
            // Refrescar tablas y cargar registros
            StatesRefreshTask task = new StatesRefreshTask(this);
            // post queues the task's run() as a later main-thread message, so it starts only after
            // onCreateView has returned.
            handler.post(task);

            // Preparar Mensaje Actualización
            estados = new ArrayList<String>();
            // This row replaces the real list; a tap on it would pass the message text as a state
            // name, which is why the list is disabled below.
            estados.add("Espere unos segundos, actualizando Información.");
            // Until the download answers, the waiting row takes no taps.
            listView.setEnabled(false);
        }

        adapter = new SwitchMenuAdapter(getActivity(), estados, R.layout.list_item_arrow, R.id.txtListMenu2,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                                    final int position, final long id) {
                Bundle bundle = new Bundle();
                // Reads the estados field at tap time, which refreshStates replaces, so the state
                // matches the list last loaded into the adapter.
                bundle.putString("param1", estados.get(position));
                Navigation.findNavController(view)
                        .navigate(R.id.action_estadosCardFragment_to_cardiologosFragment, bundle, null);
            }
        });
        return rootView;
    }

    // Create Menu - Actualizar
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes items already in the menu before adding estados_menu, so repeated calls don't
        // stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.estados_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if(menuItem.getItemId() == R.id.estados_button) {
            // Refrescar Información
            StatesRefreshTask task = new StatesRefreshTask(this);
            // Unlike the first load, the current rows stay visible and enabled while this refresh
            // runs.
            handler.post(task);

            return true;
        }
        // false leaves other menu items to the rest of the menu handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables and invalidates the options menu so the refresh item is present again when
        // the fragment resumes. Then it reloads from the database, unless the waiting row is shown
        // until the download answers. Any exception here is ignored and the current rows stay.
        this.setHasOptionsMenu(true);
        try {
            getActivity().invalidateOptionsMenu();
            // Refresh Information
            if (listView.isEnabled()) refreshStates();
        }catch (Exception ex){
            // error
        }
    }

    // Callback Function for JSON Response
    @Override
    public void onResponse(String response, boolean succeed) {
        // On failure nothing is sent, so a disabled waiting row stays disabled, and onResume also
        // skips reloading while it is disabled.
        if (succeed) {
            try {
                // Get Json Object
                JSONObject jsonData = new JSONObject(response);

                // Parse Cardiologos
                PlaceDataParser placeDataParser = new PlaceDataParser(3);
                ArrayList<Cardiologist> cardiologos = placeDataParser.parseCardiologists(jsonData);

                // Guardar Cardiologos
                dbHelper.saveCardiologists(cardiologos);
            } catch (Exception ex) {
                // Parse or save errors are only printed; the refresh message below still goes out,
                // so the list reloads whatever the database holds and is enabled.
                ex.printStackTrace();
            }
            // Mostrar Datos
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    // Refresh Information
    public final void refreshStates(){
        // estados is replaced before adapter.items is cleared, so clearing cannot empty the list
        // about to be added, even if the adapter keeps the list it was built with.
        estados = dbHelper.getStates(3);
        adapter.items.clear();
        adapter.addAll(estados);
        adapter.notifyDataSetChanged();
        // Ends the waiting state set in onCreateView, so taps and onResume reloads work again.
        listView.setEnabled(true);
    }

}
