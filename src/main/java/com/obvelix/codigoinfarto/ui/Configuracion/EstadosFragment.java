/*
 * Lists the states returned by the local database and opens the city screen for the state that is
 * tapped. When fewer than two states are stored, or when the menu's refresh item is picked, a
 * HospitalsUpdateTask is posted to the main-thread handler with this fragment as its listener. Its
 * answer arrives in onResponse, which parses the JSON, replaces the stored hospitals and sends
 * MSG_REFRESH. The handler then calls refreshList, which reloads the states into the adapter and
 * re-enables the list. The list, adapter and database helper used by these steps are all set in
 * onCreateView, so it has to run before any of them.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import app.adapter.SwitchMenuAdapter;
import app.callback.ResponseListener;
import app.database.DatabaseHelper;
import app.json.PlaceDataParser;
import app.quiz.HtmlText;

import model.Hospital;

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

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import task.HospitalsUpdateTask;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;

import org.json.JSONObject;

import androidx.viewbinding.ViewBindings;

/**
 * A simple {@link Fragment} subclass.
 */
public class EstadosFragment extends Fragment implements ResponseListener {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Message code the handler answers by calling refreshList; it ignores any other code.
     */
    public static final int MSG_REFRESH = 0;

    /**
     * Rows on screen, which the click listener also reads to get the state name for a tapped
     * position; refreshList replaces it so it stays in step with the adapter.
     */
    public ArrayList<String> estados;

    public View rootView;
    public ListView listView;
    public DatabaseHelper dataStore;

    public EstadosFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = this;
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public SwitchMenuAdapter adapter;
    public ResponseListener callback;
    /**
     * Bound to the main looper, so refreshList touches the views on the UI thread, whichever
     * thread sends MSG_REFRESH.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshList();

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        HtmlText.setHtmlText("<font color=\"#FF0000\">Estados</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estados, container, false);

        this.listView = ViewBindings.findChildViewById(view, R.id.list_estados);
        if(this.listView == null){
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.list_estados));
        }

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        this.rootView = (FrameLayout) view;

        dataStore= new DatabaseHelper(requireActivity().getApplicationContext());
        listView = rootView.findViewById(R.id.list_estados);
        estados = dataStore.getStates(1);
        // For example, an empty database or one with a single state gives a size of 0 or 1, so a
        // download starts and a placeholder row is shown instead.
        if(estados.size()<2){
            HospitalsUpdateTask task = new HospitalsUpdateTask(this);
            // Posting queues the task on the main looper, so it runs only after onCreateView
            // returns and the adapter that refreshList needs exists.
            handler.post(task);
            estados = new ArrayList<>();
            estados.add("Espere unos segundos, actualizando Informaci\u00f3n.");
            // Until the download answers, the waiting row takes no taps.
            listView.setEnabled(false);
        }
        adapter = new SwitchMenuAdapter(getActivity(),estados, R.layout.list_item_arrow, R.id.txtListMenu2,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // Passes the state name to the city screen under the key param1.
                args.putString("param1",estados.get(position));
                Navigation.findNavController(view).navigate(R.id.action_estadosFragment_to_ciudadesFragment,args,null);
            }
        });
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem itemMenu) {

        int id_menu = itemMenu.getItemId();
        // Starts the same download as the near-empty case but leaves the list enabled, so the
        // current rows stay tappable while it runs. True marks the item as handled, and false lets
        // other handlers see it.
        if(id_menu == R.id.estados_button){
            HospitalsUpdateTask task = new HospitalsUpdateTask(this);
            handler.post(task);
            return true;
        }

        return false;

    }
    @Override
    public void onResume(){
        super.onResume();
        this.setHasOptionsMenu(true);
        // Any exception in this block is caught and dropped, so resume goes on either way.
        try{
            // Makes onCreateOptionsMenu run again, so this screen's menu is rebuilt.
            getActivity().invalidateOptionsMenu();
            // The waiting row stays until the download answers.
            if (listView.isEnabled()) refreshList();
        }catch (Exception xf){

        }
    }

    @Override
    public void onResponse(String response, boolean success) {
        // A failed response does nothing, so a placeholder row stays disabled until a later
        // successful update.
        if (success) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    PlaceDataParser parser = new PlaceDataParser(3);
                    ArrayList<Hospital> hs = parser.parseTelemergencyHospitals(jsonObject);
                    dataStore.replaceHospitals(hs);
                }catch (Exception jo){
                    jo.printStackTrace();
                }

            // Data updated, refresh the list on the main thread.
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }
    public final void refreshList(){
        // Clearing the adapter's own items before addAll stops the rows from doubling up on each
        // refresh.
        estados = dataStore.getStates(1);
        adapter.items.clear();
        adapter.addAll(estados);
        adapter.notifyDataSetChanged();
        // Re-enabling the list here ends the placeholder state set in onCreateView.
        listView.setEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the estados_menu items, whatever the menu held before.
        menu.clear();
        inflater.inflate(R.menu.estados_menu, menu);
    }
}
