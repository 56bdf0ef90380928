/*
 * Shows a map with a route to a hospital, tracks the device location and opens the hospital list
 * or the call screen. When the map is ready, points stored earlier in the Direcciones table are
 * drawn with the saved distance–time text, and location updates are requested through
 * LocationFinder, with a fallback task after 20 seconds. A route response comes in through
 * onResponse, and drawRoutes stores its points, instructions and distance–time text in the
 * database and SharedPreferences. Message 0 on uiHandler then redraws on the main thread through
 * updateRouteInfo. The static location and phone fields are shared by every instance and read when
 * navigating away.
 */
package com.obvelix.codigoinfarto.ui.mapa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.callback.ResponseListener;
import app.database.DatabaseHelper;
import app.json.PlaceDataParser;
import app.quiz.TypedStore;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import com.obvelix.codigoinfarto.R;

import androidx.appcompat.app.ActionBar;

import base.HostActivity;

import model.EmergencyProfile;
import model.HospitalData;

import viewmodel.RouteViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONObject;

public class MapsFragment extends Fragment implements ResponseListener {

    /**
     * Created in onCreateView. onMapReady requires it to be non-null, which holds because the map
     * callback is registered from onViewCreated.
     */
    public DatabaseHelper dbHelper;
    /**
     * Filled from the parser in onResponse and saved with instructions by saveInstructions.
     */
    public ArrayList<String> stepDistances;
    public ArrayList<String> instructions;
    /**
     * After drawRoutes this holds the point list of the last route processed.
     */
    public List<HashMap<String, String>> routeSteps;
    public RouteViewModel routeViewModel;

    /**
     * Null until onMapReady runs, and updateRouteInfo dereferences it without a check.
     */
    public GoogleMap googleMap;

    public View fragmentView;
    public FragmentActivity activity;
    public String placeName;
    public TextView hospitalSelectedView;
    public TextView distanceTimeView;
    public LatLngBounds.Builder bounds;
    /**
     * Distance and duration text from the parsed response, joined as "distance - duration" in
     * drawRoutes.
     */
    public String duration;
    public String distance;

    /**
     * Static, so these values are shared by every instance and outlive the fragment. latitude and
     * longitude stay null until the first fix.
     */
    public static Double latitude;
    public static Double longitude;
    public static LatLng currentLocation;
    /**
     * Sent as TELNUMBER to the call screen and may still be null when the button is pressed.
     */
    public static String telephoneNumber;

    public EmergencyProfile emergencyProfile;

    public HospitalData targetHospital = new HospitalData();
    /**
     * Holds the last route built. Null means updateRouteInfo draws nothing.
     */
    public PolylineOptions polyline = null;

    /**
     * Bound to the main looper, so the map and text view are touched on the UI thread even when
     * onResponse is called from another thread. Only what == 0 is handled.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                updateRouteInfo(MapsFragment.this);
            }
        }
    };

    /**
     * Static and given the fragment explicitly. It adds the current polyline to the map and shows
     * the saved distance–time text, or an empty string if none was ever saved. With a null
     * polyline it does nothing.
     */
    public static void updateRouteInfo(MapsFragment fragment) {
        PolylineOptions polyline = fragment.polyline;
        if(polyline!=null) {
            fragment.googleMap.addPolyline(polyline);
            // This is the same preferences file that drawRoutes writes and onResume reads for
            // firstTime.
            SharedPreferences preferences = fragment.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            String box = preferences.getString("DISTANCIA_TIEMPO", "");
            fragment.distanceTimeView.setText(box);
        }
    }

    public OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(@NonNull GoogleMap googleMap) {
            // Places a fixed marker at (-34, 151) and centres the camera there at zoom level 16.
            LatLng sydneyN = new LatLng(-34, 151);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(sydneyN);
            markerOptions.title("Marker in Sydney");
            googleMap.addMarker(markerOptions);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydneyN));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            // Stored before the stored route is drawn, because updateRouteInfo reads
            // fragment.googleMap.
            MapsFragment.this.googleMap = googleMap;

            // Throws NullPointerException if onCreateView has not created the helper yet.
            Objects.requireNonNull(dbHelper);
            // Stays null when the table is empty or the query fails, so no stored route is drawn.
            PolylineOptions polyline = null;

            ArrayList<LatLng> latLngList = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                String query = "SELECT latitude,longitude FROM Direcciones";

                // Column 0 is latitude and column 1 is longitude, in the order of the SELECT.
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    polyline = new PolylineOptions();
                    do {
                        double latitude = cursor.getDouble(0);
                        double longitude = cursor.getDouble(1);
                        latLngList.add(new LatLng(latitude, longitude));
                    } while (cursor.moveToNext());
                    polyline.addAll(latLngList);
                    polyline.width(6);
                    polyline.color(Color.BLUE);
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // finally closes the database even when the query throws.
                db.close();
            }

            // The stored route becomes the fragment's polyline, and it is drawn immediately only
            // if at least one row was read.
            MapsFragment.this.polyline = polyline;
            if (MapsFragment.this.polyline != null) {
                updateRouteInfo(MapsFragment.this);
            }
            Context context = getContext();
            if (googleMap == null) {
                Log.d(MapsFragment.class.getName(), "El mapa es nulo");
                return;
            }

            LocationManager locationManager = (LocationManager) getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.getBestProvider(new Criteria(), true);
            // MapLocationUpdater becomes the LocationFinder callback that receives the fixes.
            MapLocationUpdater mapLocationUpdater = new MapLocationUpdater(MapsFragment.this, context);

            LocationFinder locationFinder = new LocationFinder();
            Context finderContext = getContext();
            locationFinder.context = finderContext;
            locationFinder.callback = mapLocationUpdater;
            // The manager is looked up only if the finder does not already hold one.
            if (locationFinder.locationManager == null) {
                locationFinder.locationManager = (LocationManager) finderContext.getSystemService(Context.LOCATION_SERVICE);
            }
            // Exceptions from isProviderEnabled are swallowed, leaving the flag at the finder's
            // existing value.
            try {
                locationFinder.gpsEnabled = locationFinder.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {}
            try {
                locationFinder.networkEnabled = locationFinder.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {}
            // Request updates from the enabled providers and start the timeout task
            boolean gpsEnabled = locationFinder.gpsEnabled;
            // If neither provider is enabled, no updates are requested and no timer is started.
            if (gpsEnabled || locationFinder.networkEnabled) {
                if (gpsEnabled) {
                    try {
                        // Without either location permission the method returns here, so the
                        // network provider is not registered and the timer is not started.
                        if (ContextCompat.checkSelfPermission(finderContext, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(finderContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // A minimum time of 0 ms and a minimum distance of 0 m ask for every
                        // location change.
                        locationFinder.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f,
                                locationFinder.gpsListener);
                    } catch (Exception ex) {}
                }
                if (locationFinder.networkEnabled) {
                    try {
                        locationFinder.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f,
                                locationFinder.networkListener);
                    } catch (Exception ex) {}
                }
                // Each call to onMapReady creates a new Timer for this finder.
                locationFinder.timer = new Timer();
                // LastKnownLocationTask fires once, 20000 ms (20 s) later, on the Timer's own
                // thread, and goes on on the main thread.
                locationFinder.timer.schedule(locationFinder.new LastKnownLocationTask(), 20000L);
            }
        }
    };

    @Override
    public void onResponse(String response, boolean success) {
        // An unsuccessful response is ignored, and no redraw is posted.
        if (success) {
            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(response);
                PlaceDataParser parser = new PlaceDataParser(3);
                routes = parser.parseDirections(jObject);
                // By how this code uses them, pool, graph, ids and items carry distance, duration,
                // step distances and instructions. A type mismatch throws ClassCastException,
                // which is caught below.
                distance = (String) parser.pool;
                duration = (String) parser.graph;
                stepDistances = (ArrayList<String>) parser.ids;
                instructions = (ArrayList<String>) parser.items;
                drawRoutes(routes);
            } catch (Exception e) {
                Log.d(MapsFragment.class.getName(), e.toString());
                e.printStackTrace();
            }
            // The redraw is posted even when parsing threw, so updateRouteInfo shows whatever
            // polyline and saved text already exist.
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds the polyline of every route and saves the route steps, distance and duration.
     */
    public final void drawRoutes(List<List<HashMap<String, String>>> routes) {
        // Each route replaces polyline and routeSteps, so with two routes only the second remains
        // in those fields, while every non-empty route is passed to saveDirections. Any exception
        // abandons the remaining routes and skips the preferences and instruction saves.
        try {
            for (int i = 0; i < routes.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<>();
                polyline = new PolylineOptions();
                routeSteps = routes.get(i);
                for (int j = 0; j < routeSteps.size(); j++) {
                    HashMap<String, String> point = routeSteps.get(j);

                    // A missing "lat" or "lng" key or bad number text throws here and ends the
                    // whole method through the outer catch.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                if (routeSteps.size() > 0) {
                    dbHelper.saveDirections(routeSteps);
                }

                polyline.addAll(points);
                polyline.width(6);
                polyline.color(Color.BLUE);

                Objects.requireNonNull(routeViewModel);

            }

            // activity is set in onCreateView. Before that the distance–time text is not saved.
            if (activity != null) {
                SharedPreferences preferences = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Distance "5 km" and duration "10 min" give "5 km - 10 min". A null field appears
                // as "null".
                editor.putString("DISTANCIA_TIEMPO", distance +" - " + duration);
                // commit writes synchronously, so the value is stored before the message posted
                // after drawRoutes is handled.
                editor.commit();
            }
            Objects.requireNonNull(routeViewModel);
            // Instructions and step distances come from the same response, so the two lists are
            // saved together.
            dbHelper.saveInstructions(instructions, stepDistances);
        } catch (Exception e) {
            Log.d(MapsFragment.class.getName(), e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the view model exists before any route response
        // can arrive.
        routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves only the emergency menu's items, dropping any added by the host.
        menu.clear();
        inflater.inflate(R.menu.emergency_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.hospitales_button) {
            // Acción al seleccionar "Hospitales"

            Bundle arguments = new Bundle();
            // Before the first fix there is no position to pass, and the list measures from 0,0
            if (latitude != null && longitude != null) {
                arguments.putDouble("latitude", latitude);
                arguments.putDouble("longitude", longitude);
            }

            // fragmentView is set in onCreateView, so the menu works only once the view exists.
            NavController navController = Navigation.findNavController(fragmentView);
            navController.navigate(R.id.action_navigation_mapa_to_selectPhoneFragment, arguments, null);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Cached so that drawRoutes and updateRouteInfo can reach SharedPreferences.
        activity = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_maps, container, false);

        ActionBar actionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Código Infarto</font>"));
        actionBar.setDisplayHomeAsUpEnabled(false);

        // The application context keeps the helper from holding a reference to the activity.
        dbHelper = new DatabaseHelper(requireActivity().getApplicationContext());

        Context context = getContext();
        TypedStore.getInstance();

        Button startButton = fragmentView.findViewById(R.id.button_activarcodigo);
        hospitalSelectedView = fragmentView.findViewById(R.id.hospitalSeleccionado);
        distanceTimeView = fragmentView.findViewById(R.id.distancia_tiempo);
        // The number is read at click time, so the latest static value is sent.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();
                result.putString("TELNUMBER", telephoneNumber);
                Navigation.findNavController(v).navigate(R.id.action_navigation_mapa_to_callFragment2, result, null);
            }
        });


        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, and this method goes on without waiting for the user's
            // answer.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.INTERNET}, 1);
            if ((ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
            ) {
            }
        }

        // Both flags default to false, so a provider whose check throws counts as disabled.
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

        // Only when both providers are off does the dialog offer the system location settings.
        if(!gpsEnabled && !networkEnabled) {
            // Neither provider is enabled: offer to open the location settings

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen opens on top, and the map stays as it is.
                    context.startActivity(intent);
                }
            });

            // Cancel only closes the dialog.
            dialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });

            dialog.show();
        }

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        Activity activity = null;
        // An exception here, for example from a null activity, is swallowed so the menu refresh
        // cannot stop onResume.
        try {
            activity = getActivity();
            activity.invalidateOptionsMenu();
        } catch(Exception iex) {

        }
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The default of 1 makes the tutorial open on every resume until a value other than 1 is
        // stored under firstTime.
        int firstTime = prefs.getInt("firstTime", 1);

        if (firstTime == 1) {
            NavController navController = Navigation.findNavController(fragmentView);
            navController.navigate(R.id.action_navigation_mapa_to_viewPagerTutorialIntroFragment, null, null);
        }
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        uiHandler.removeCallbacks(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map fragment is a child declared in the layout. If it is missing, onMapReady never
        // runs and nothing is drawn.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(mapReadyCallback);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
