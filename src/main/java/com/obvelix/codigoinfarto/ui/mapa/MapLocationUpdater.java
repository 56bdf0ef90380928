/*
 * Takes a location fix as the LocationFinder callback and turns it into the map screen's state. It
 * saves the fix in shared preferences, picks a target hospital, picks the phone number to call,
 * requests a route, and redraws the markers and camera. The target is the hospital saved in
 * preferences, found by its exact coordinates. When none is saved or it lies over 50 km away, the
 * target is instead the nearest Hospitales row within 5 km. Results go into static MapsFragment
 * fields and into the fragment instance, and later steps read them back, so the order of steps
 * matters.
 */
package com.obvelix.codigoinfarto.ui.mapa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.Objects;

import app.callback.HttpRequestThread;
import model.HospitalData;

public class MapLocationUpdater extends LocationFinder.LocationCallback {

    /**
     * The fragment supplies the map, database helper and label, and it receives every result this
     * class works out.
     */
    public final MapsFragment fragment;
    public final Context context;

    public MapLocationUpdater(MapsFragment fragment, Context context) {

        this.fragment = fragment;
        this.context = context;
    }


    /**
     * The null branch covers LocationFinder's fallback when neither provider had a live or last
     * known location.
     */
    @Override
    public void handleLocation(Location location) {

        // Without either location permission on API 23 and up, the method returns before touching
        // the map or the label, so the screen keeps its previous text.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GoogleMap map = this.fragment.googleMap;
        // This throws if the map is not ready yet, so the callback must only run after the
        // fragment has its GoogleMap.
        Objects.requireNonNull(map);
        map.setMyLocationEnabled(true);

        if (location != null) {

            // These are static fields, so the fix is shared with every MapsFragment and read back
            // further down by the route request and the markers.
            MapsFragment.latitude = location.getLatitude();
            MapsFragment.longitude = location.getLongitude();

            String nombreFichero = "MyPrefsFile";
            int mode = Context.MODE_PRIVATE;
            SharedPreferences settings = this.context.getSharedPreferences(nombreFichero, mode);

            // Guardo en las preferenciaas la posicion actual
            try {
                if (MapsFragment.latitude != null && MapsFragment.longitude != null) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("actualLatitude", MapsFragment.latitude.toString());
                    editor.putString("actualLongitude", MapsFragment.longitude.toString());
                    // commit writes synchronously, so the values are on disk before the hospital
                    // lookup below.
                    editor.commit();
                }
            } catch (Exception e) {
            }

            Double latitudePrefs = 0.0;
            Double longitudePrefs = 0.0;
            boolean locationPrefsAreInTheLimit = false;
            try {
                // The keys latitude and longitude hold the saved hospital, not the device position
                // stored just above. The default "0.0" marks that nothing is saved.
                latitudePrefs = Double.parseDouble(settings.getString("latitude", "0.0"));
                longitudePrefs = Double.parseDouble(settings.getString("longitude", "0.0"));
                MapsFragment.telephoneNumber = settings.getString("tel", "0");
                this.fragment.placeName = settings.getString("hospitalName", "Hospital");

                Location upToDateLocation = new Location("hospital");
                upToDateLocation.setLatitude(latitudePrefs);
                upToDateLocation.setLongitude(longitudePrefs);
                Float distance = location.distanceTo(upToDateLocation);
                // A saved hospital more than 50 km from the fix sets the flag that forces a new
                // nearest-hospital search. For example, a fix 120 km away from it sets the flag.
                if (distance > 50000F) {
                    locationPrefsAreInTheLimit = true;
                }

            } catch (Exception e) {
            }

            // The search runs when no hospital is saved (both coordinates exactly 0.0) or when the
            // saved one is too far away. Otherwise the saved hospital is looked up.
            if ((longitudePrefs.compareTo(0.0) == 0 && latitudePrefs.compareTo(0.0) == 0) || locationPrefsAreInTheLimit) {
                //Como no puedo leer de la base de datos, una vez que tengo la posicion actual lo voy a buscar en la base de datos
                SQLiteOpenHelper dbHelper = this.fragment.dbHelper;
                Objects.requireNonNull(dbHelper);
                Location actualLocation = new Location("actual");
                actualLocation.setLatitude(MapsFragment.latitude);
                actualLocation.setLongitude(MapsFragment.longitude);
                Location hospitalLocation = new Location("hospital");
                // Solo se tienen en cuenta los hospitales a menos de 5 km
                Float minDistance = 5000.0F;
                HospitalData nearest = new HospitalData();
                // The database is closed in the finally block, whether or not the query throws.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // The column order fixes the indexes below: 0 esPublico, 1 nombre, 2 latitude,
                    // 3 longitude, 4 Telemer.
                    Cursor cursor = db.rawQuery("SELECT esPublico,nombre,latitude,longitude,Telemer FROM Hospitales", null);
                    if (cursor.moveToFirst()) {
                        do {
                            // One Location object is reused for every row and only its coordinates
                            // are overwritten.
                            hospitalLocation.setLatitude(cursor.getDouble(2));
                            hospitalLocation.setLongitude(cursor.getDouble(3));
                            Float distance = actualLocation.distanceTo(hospitalLocation);
                            // This is a strict comparison, so on equal distances the earlier row
                            // stays. Rows at 3000 m and then 1200 m lower minDistance from 5000 to
                            // 3000 and then to 1200, and the second row wins.
                            if (minDistance.compareTo(distance) > 0) {
                                cursor.getInt(0);
                                cursor.getInt(1);
                                nearest.name = cursor.getString(1);
                                nearest.latitude = cursor.getDouble(2);
                                nearest.longitude = cursor.getDouble(3);
                                if (!cursor.isNull(4)) {
                                    nearest.telephone = cursor.getString(4);
                                } else {
                                    // A nearer hospital with no phone clears the farther one's
                                    nearest.telephone = null;
                                }
                                minDistance = distance;
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                } finally {
                    db.close();
                }
                // nearest is never null here. If no row came within 5 km, it keeps only the fields
                // a fresh HospitalData starts with.
                this.fragment.targetHospital = nearest;

                HospitalData targetHospital = this.fragment.targetHospital;
                // The coordinate checks, not the null check, decide whether a hospital was
                // actually found.
                if (targetHospital != null && targetHospital.latitude != null && targetHospital.longitude != null)

                {
                    MapsFragment.currentLocation = new LatLng(targetHospital.latitude, targetHospital.longitude);
                    MapsFragment.telephoneNumber = targetHospital.telephone;
                    this.fragment.placeName = targetHospital.name;

                } else {
                    MapsFragment.telephoneNumber = null;

                    // A non-zero fix means the position was known and no hospital was close
                    // enough. Zero coordinates are treated as having no position.
                    if (MapsFragment.latitude != null && MapsFragment.longitude != null && MapsFragment.longitude != 0.0 && MapsFragment.latitude != 0.0)

                    {
                        this.fragment.placeName = "No se encontr\u00f3 ningun hospital cercano";
                    } else {
                        this.fragment.placeName = "No se pudo obtener la localizacion actual del mobil";
                    }
                    MapsFragment.currentLocation = null;
                }

            } else {
                // Busco en la base de datos el hospital guardado en las preferencias
                SQLiteOpenHelper dbHelper = this.fragment.dbHelper;
                Objects.requireNonNull(dbHelper);
                // The saved coordinates are matched by exact equality on their Double text form,
                // so only a row with the very same values is found.
                String query = "SELECT esPublico,nombre,latitude,longitude,Telemer FROM Hospitales Where latitude=" + latitudePrefs
                        + " and longitude = " + longitudePrefs;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                HospitalData lastVisited = null;
                try {
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        lastVisited = new HospitalData();
                        try {
                            cursor.getInt(0);
                            cursor.getInt(1);
                            lastVisited.name = cursor.getString(1);
                            lastVisited.latitude = cursor.getDouble(2);
                            lastVisited.longitude = cursor.getDouble(3);
                            if (!cursor.isNull(4)) {
                                lastVisited.telephone = cursor.getString(4);
                            }
                        } catch (Exception e) {
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                } finally {
                    db.close();
                }
                // If no row matched, targetHospital is null and telephoneNumber keeps the "tel"
                // value read from preferences.
                this.fragment.targetHospital = lastVisited;
                if (this.fragment.targetHospital != null) {
                    MapsFragment.telephoneNumber = this.fragment.targetHospital.telephone;
                }

                // The route target is the saved coordinates even when no database row matched
                // them.
                MapsFragment.currentLocation = new LatLng(latitudePrefs, longitudePrefs);
            }




            if (MapsFragment.latitude != null && MapsFragment.longitude != null && MapsFragment.longitude != 0.0 && MapsFragment.latitude != 0.0)

            {
                // The emergency profile's phone replaces the hospital's number only when it is
                // non-blank, its coordinates are non-zero, and the fix is within 50 km of them.
                this.fragment.emergencyProfile = this.fragment.dbHelper.getPersonalData();
                if (this.fragment.emergencyProfile.emergencyPhone != null && this.fragment.emergencyProfile.emergencyPhone.trim().length() > 0)

                {
                    if (this.fragment.emergencyProfile.latitude != null && this.fragment.emergencyProfile.latitude != 0 && this.fragment.emergencyProfile.longitude != null && this.fragment.emergencyProfile.longitude != 0)

                    {
                        Location telemerg = new Location("telemerg");
                        telemerg.setLatitude(this.fragment.emergencyProfile.latitude);
                        telemerg.setLongitude(this.fragment.emergencyProfile.longitude);
                        Float distance = location.distanceTo(telemerg);
                        if (distance < 50000F) {
                            MapsFragment.telephoneNumber = this.fragment.emergencyProfile.emergencyPhone.trim();
                        }
                    }
                }
            }

            // Ask for the route from the fix to the target; MapsFragment.onResponse draws and stores it.
            if (MapsFragment.currentLocation != null) {
                // Example URL: directions_url?origin=40.41,-3.70&destination=40.43,-3.68, built
                // from the static fix and the target.
                new HttpRequestThread(this.context.getString(R.string.directions_url)
                        + "?origin=" + MapsFragment.latitude + "," + MapsFragment.longitude
                        + "&destination=" + MapsFragment.currentLocation.latitude + "," + MapsFragment.currentLocation.longitude,
                        this.fragment, "", false, false).start();
            }

            if (this.fragment.googleMap != null)

            {
                try {
                    // Unboxing the static Doubles throws if they are null, and the catch below
                    // only logs it.
                    double lat = MapsFragment.latitude, lon = MapsFragment.longitude;
                    ArrayList<Marker> markersList = new ArrayList<Marker>();
                    // Clearing removes the previous call's markers before the device marker and
                    // the target marker are added.
                    this.fragment.googleMap.clear();

                    LatLng me = new LatLng(lat, lon);
                    MarkerOptions myMarker = new MarkerOptions();
                    myMarker.position(me);
                    markersList.add(this.fragment.googleMap.addMarker(myMarker));


                    if (MapsFragment.currentLocation != null) {
                        MarkerOptions hospitalMarker = new MarkerOptions();
                        hospitalMarker.position(MapsFragment.currentLocation);
                        markersList.add(this.fragment.googleMap.addMarker(hospitalMarker));

                        //Create bounds builder and for all markers to determine the appropriate
                        // zoom
                        this.fragment.bounds = new LatLngBounds.Builder();
                        // Both markers go into the bounds, so the camera fits the device and the
                        // target with 50 px of padding.
                        for (Marker m : markersList) {
                            this.fragment.bounds.include(m.getPosition());
                        }
                        LatLngBounds bounds = this.fragment.bounds.build();

                        // Change the map zoom
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                        this.fragment.googleMap.animateCamera(cameraUpdate);
                    } else { //Si no tengo ingun punto de interes, cojo la ubicacion actual del usuario
                        // With no target, the camera centers on the device and zooms to street
                        // level, 16.
                        this.fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(me));
                        this.fragment.googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
                    }
                } catch (Exception e) {
                    Log.d(MapsFragment.class.getName(), e.toString());
                }
            }

            // placeName has been set on every path above before it is shown.
            this.fragment.hospitalSelectedView.setText(this.fragment.placeName);
        } else {
            // Both the stored placeName and the label get the same message here.
            this.fragment.placeName = "No se pudo obtener la localizacion actual del mobil";
            this.fragment.hospitalSelectedView.setText("No se pudo obtener la localizacion actual del mobil");
        }
    }
}
