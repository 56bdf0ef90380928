/*
 * Turns JSON responses into lists of Cardiologist and Hospital models, and turns route directions
 * into per-route lists of lat/lng points by decoding each step's encoded polyline. It also keeps a
 * small dependency graph: addNode registers nodes, collectSorted orders them so dependencies come
 * first, and obtainList and releaseList recycle result lists through a pool. All of this state
 * lives in four untyped fields, and what they hold depends on the constructor used.
 * parseDirections overwrites all four fields with text and lists from the last leg it reads. The
 * graph and pool methods cast the fields to a map and a pool, so they need the mode 1 setup and
 * must not be called after parseDirections has run on the same instance.
 */
package app.json;

import android.util.SparseArray;
import android.widget.Button;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pools;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Cardiologist;
import model.Hospital;

public class PlaceDataParser {
    /**
     * Holds a SimplePool in mode 1 and in the default mode, an ArrayMap in mode 2, the string "0"
     * in mode 3, and the layout in the view constructor. After parseDirections it holds the last
     * leg's distance text.
     */
    public Object pool;
    /**
     * Holds the node-to-dependencies SimpleArrayMap in mode 1. After parseDirections it holds the
     * last leg's duration text.
     */
    public Object graph;
    /**
     * Stays null in mode 3. After parseDirections it holds the last leg's instruction strings.
     */
    public Object items;
    /**
     * Stays null in mode 3. After parseDirections it holds the last leg's step distance strings.
     */
    public Object ids;

    // The mode selects which set of holders the fields are initialized with.
    public PlaceDataParser(int mode) {
        // Any mode other than 1, 2 or 3, for example 0, falls through to the default setup: three
        // pools of 256 and a 32-slot SolverVariable array.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    this.pool = new Pools.SimplePool<>(256);
                    this.graph = new Pools.SimplePool<>(256);
                    this.items = new Pools.SimplePool<>(256);
                    this.ids = new SolverVariable[32];
                    return;
                }
                // Mode 3 sets only pool and graph, so items and ids keep their null default.
                this.pool = "0";
                this.graph = "0";
                return;
            }
            this.pool = new ArrayMap<>();
            this.graph = new SparseArray<>();
            this.items = new LongSparseArray<>();
            this.ids = new ArrayMap<>();
            return;
        }
        // Mode 1 is the only setup that addNode, collectSorted, obtainList and releaseList can
        // work with: a pool, and a SimpleArrayMap from each node to its dependency list.
        this.pool = new Pools.SimplePool<>(10);
        // Keys are nodes and values are ArrayLists of the nodes each key depends on. A null value
        // marks a node with no dependencies.
        this.graph = new SimpleArrayMap<>();
        // collectSorted takes its own result list and visiting set as arguments, so these two
        // holders are not what it reads.
        this.items = new ArrayList<>();
        this.ids = new HashSet<>();
    }

    /**
     * Stores the layout, the two buttons and the text view in pool, graph, items and ids, in that
     * order.
     */
    public PlaceDataParser(ConstraintLayout constraintLayout, Button button, Button button2, TextView textView) {
        this.pool = constraintLayout;
        this.graph = button;
        this.items = button2;
        this.ids = textView;
    }

    /**
     * A node is added with a null dependency list only when absent. A duplicate call therefore
     * keeps the node's existing list.
     */
    public void addNode(Object node) {
        if (((SimpleArrayMap) this.graph).indexOfKey(node) < 0) {
            ((SimpleArrayMap) this.graph).put(node, null);
        }
    }

    // Depth-first walk that appends a node only after all of its dependencies.
    public void collectSorted(Object node, ArrayList result, HashSet visiting) {
        // Checking the result first means a node reached by several paths is appended once. If A
        // depends on B and C, and both depend on D, the walk from A yields D, B, C, A.
        if (result.contains(node)) {
            return;
        }
        // A node still in visiting has been reached again from one of its own dependencies, as in
        // A to B to A, so no valid order exists.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        // Nodes that are missing from the map, or whose list is null, are leaves and are appended
        // at once.
        ArrayList edges = (ArrayList) ((SimpleArrayMap) this.graph).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();
            for (int i = 0; i < size; i++) {
                collectSorted(edges.get(i), result, visiting);
            }
        }
        // Leaving visiting before the node is appended lets a later sibling path that reaches it
        // hit the result check instead of being reported as a cycle.
        visiting.remove(node);
        result.add(node);
    }

    // Decodes an encoded polyline string into a list of coordinates.
    public List<LatLng> decodePolyline(String encoded) {
        // The input is the encoded polyline format: alternating latitude and longitude deltas,
        // each stored as 5-bit chunks in printable characters.
        ArrayList<LatLng> poly = new ArrayList<>();
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;

        // Each pass consumes one latitude value and then one longitude value. A string that ends
        // mid-value makes charAt throw StringIndexOutOfBoundsException.
        while (index < len) {
            int result = 0;
            int shift = 0;
            int valueChar;
            int deltaLat;
            do {
                // Subtracting 63 maps each character to 0..63. The low five bits are payload, and
                // the 0x20 bit means another chunk follows.
                valueChar = encoded.charAt(index++) - 63;
                result |= (valueChar & 0x1f) << shift;
                shift += 5;
            } while (valueChar >= 0x20);
            // The lowest bit marks a negative delta. For example, result 2 gives 1 and result 3
            // gives ~1, which is -2.
            deltaLat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Both coordinates accumulate, so each point is an offset from the previous one.
            lat += deltaLat;

            result = 0;
            shift = 0;
            do {
                valueChar = encoded.charAt(index++) - 63;
                result |= (valueChar & 0x1f) << shift;
                shift += 5;
            } while (valueChar >= 0x20);
            deltaLat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += deltaLat;
            // Integer units are 1e-5 degrees. For "A?", 'A' gives 2, so the latitude delta is 1,
            // and '?' gives 0, so the point is (0.00001, 0.0).
            poly.add(new LatLng(lat / 100000D, lng / 100000D));
        }
        return poly;
    }

    /**
     * Reads the "cardiologos" array. A missing key or a non-object entry throws, ends the loop,
     * and returns only the entries built so far. JSON null values become the string "null" through
     * toString.
     */
    public ArrayList<Cardiologist> parseCardiologists(JSONObject jSONObject) {
        ArrayList<Cardiologist> cardiologistArrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("cardiologos");
            int i = 0;
            while (i < jSONArray.length()) {
                String nombre = ((JSONObject) jSONArray.get(i)).get("Nombre").toString();
                String paterno = ((JSONObject) jSONArray.get(i)).get("ApPaterno").toString();
                String materno = ((JSONObject) jSONArray.get(i)).get("ApMaterno").toString();
                String sub_especialidad = ((JSONObject) jSONArray.get(i)).get("SubEspecialidad").toString();
                String incluir = ((JSONObject) jSONArray.get(i)).get("Incluir").toString();
                String ciudad = ((JSONObject) jSONArray.get(i)).get("Ciudad").toString();
                String estado = ((JSONObject) jSONArray.get(i)).get("Estado").toString();
                String id = ((JSONObject) jSONArray.get(i)).get("id").toString();

                Cardiologist cardiologist = new Cardiologist();
                cardiologist.name = nombre;
                cardiologist.paternalSurname = paterno;
                cardiologist.maternalSurname = materno;
                cardiologist.subspecialty = sub_especialidad;
                cardiologist.included = incluir;
                cardiologist.city = ciudad;
                cardiologist.state = estado;
                try {
                    // A non-numeric id, such as "abc" or "null", is skipped, and the cardiologist
                    // keeps whatever id the model starts with.
                    cardiologist.id = Integer.parseInt(id);
                } catch (Exception ignored) {
                }
                cardiologistArrayList.add(cardiologist);

                i++;
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cardiologistArrayList;
    }

    public ArrayList<Hospital> parseHospitals(JSONObject jSONObject) {
        ArrayList<Hospital> hospitalArrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("hospitals");
            int i = 0;
            // Each entry must also carry colorpublic. Its value is discarded, but a missing key
            // still throws and stops the parse.
            while (i < jSONArray.length()) {
                ((JSONObject) jSONArray.get(i)).get("colorpublic").toString();
                String hospital = ((JSONObject) jSONArray.get(i)).get("Hospital").toString();
                String latitude = ((JSONObject) jSONArray.get(i)).get("latitude").toString();
                String longitude = ((JSONObject) jSONArray.get(i)).get("longitude").toString();
                String alllhours = ((JSONObject) jSONArray.get(i)).get("allhours").toString();
                String telefonohosp = ((JSONObject) jSONArray.get(i)).get("TelefonoHosp").toString();
                String telext = ((JSONObject) jSONArray.get(i)).get("ExtHospital").toString();
                String telemergency = ((JSONObject) jSONArray.get(i)).get("Telsala").toString();
                String calle = ((JSONObject) jSONArray.get(i)).get("Calle").toString();
                String export = ((JSONObject) jSONArray.get(i)).get("NoExt").toString();
                String colonia = ((JSONObject) jSONArray.get(i)).get("Colonia").toString();
                String cp = ((JSONObject) jSONArray.get(i)).get("CP").toString();
                String ciudad = ((JSONObject) jSONArray.get(i)).get("Ciudad").toString();
                String estado = ((JSONObject) jSONArray.get(i)).get("Estado").toString();
                Hospital hospital2 = new Hospital();
                hospital2.name = hospital;
                try {
                    // An unparsable coordinate leaves the model's field as it was. For example,
                    // "19.43" parses, while "" or "null" is ignored.
                    hospital2.latitude = Double.parseDouble(latitude);
                } catch (Exception ignored) {
                }
                try {
                    hospital2.longitude = Double.parseDouble(longitude);
                } catch (Exception ignored) {
                }
                // The remaining fields are copied as raw strings without any checks.
                hospital2.allHours = alllhours;
                hospital2.hospitalPhone = telefonohosp;
                hospital2.externalPhone = telext;
                hospital2.roomPhone = telemergency;
                hospital2.street = calle;
                hospital2.externalNumber = export;
                hospital2.neighborhood = colonia;
                hospital2.postalCode = cp;
                hospital2.city = ciudad;
                hospital2.state = estado;
                hospitalArrayList.add(hospital2);

                i++;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return hospitalArrayList;
    }

    /**
     * Reads the same "hospitals" array with a different key set. The phone keys are "Telefonohosp"
     * and "TelExt" rather than "TelefonoHosp" and "ExtHospital". This variant adds the public flag
     * and the telemedicine fields.
     */
    public ArrayList<Hospital> parseTelemergencyHospitals(JSONObject jSONObject) {

        ArrayList<Hospital> hospitalArrayList = new ArrayList<>();
        try {
            JSONArray hospitalsJsonArray = jSONObject.getJSONArray("hospitals");
            int i = 0;
            while (true) {
                // This break check ends the loop at the array length, just as the while condition
                // does in the other parsers.
                if (i >= hospitalsJsonArray.length()) {
                    break;
                }

                String ispublic = ((JSONObject) hospitalsJsonArray.get(i)).get("ispublic").toString();
                String Hospital = ((JSONObject) hospitalsJsonArray.get(i)).get("Hospital").toString();
                String latitude = ((JSONObject) hospitalsJsonArray.get(i)).get("latitude").toString();
                String longitude = ((JSONObject) hospitalsJsonArray.get(i)).get("longitude").toString();
                String AllHours = ((JSONObject) hospitalsJsonArray.get(i)).get("allhours").toString();
                String NombreTelemergency = ((JSONObject) hospitalsJsonArray.get(i)).get("Telemergency").toString();
                String Nombreatnhosp = ((JSONObject) hospitalsJsonArray.get(i)).get("Nombreatnhosp").toString();
                String HospTelemergency = ((JSONObject) hospitalsJsonArray.get(i)).get("HospTelemergency").toString();

                String TelefonoHosp = ((JSONObject) hospitalsJsonArray.get(i)).get("Telefonohosp").toString();
                String TelExt = ((JSONObject) hospitalsJsonArray.get(i)).get("TelExt").toString();
                String telemergency = ((JSONObject) hospitalsJsonArray.get(i)).get("Telsala").toString();

                String calle = ((JSONObject) hospitalsJsonArray.get(i)).get("Calle").toString();
                String no_ext = ((JSONObject) hospitalsJsonArray.get(i)).get("NoExt").toString();
                String colonia = ((JSONObject) hospitalsJsonArray.get(i)).get("Colonia").toString();
                String cp = ((JSONObject) hospitalsJsonArray.get(i)).get("CP").toString();
                String ciudad = ((JSONObject) hospitalsJsonArray.get(i)).get("Ciudad").toString();
                String estado = ((JSONObject) hospitalsJsonArray.get(i)).get("Estado").toString();

                Hospital hospital = new Hospital();
                // Only the exact lowercase "si" sets the flag. "Si", "sí" and "null" all give
                // false.
                if (ispublic.equals("si")) {
                    hospital.isPublic = true;
                } else {
                    hospital.isPublic = false;
                }

                hospital.name = Hospital;
                try {
                    hospital.latitude = Double.parseDouble(latitude);
                } catch (Exception e2) {
                }
                try {
                    hospital.longitude = Double.parseDouble(longitude);
                } catch (Exception e3) {
                }
                hospital.allHours = AllHours;
                // Telemergency, Nombreatnhosp and HospTelemergency fill the telemedicine phone,
                // hospital name and hospital fields respectively.
                hospital.telemedicinePhone = NombreTelemergency;
                hospital.telemedicineHospitalName = Nombreatnhosp;
                hospital.telemedicineHospital = HospTelemergency;
                hospital.hospitalPhone = TelefonoHosp;
                hospital.externalPhone = TelExt;
                hospital.roomPhone = telemergency;

                hospital.street = calle;
                hospital.externalNumber = no_ext;
                hospital.neighborhood = colonia;
                hospital.postalCode = cp;
                hospital.city = ciudad;
                hospital.state = estado;

                hospitalArrayList.add(hospital);
                i++;
            }
        } catch (JSONException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        return hospitalArrayList;
    }

    /**
     * Reuses a pooled list when one is available and otherwise allocates a new one. The cast needs
     * pool to be a SimplePool, as in mode 1 or the default mode.
     */
    public ArrayList obtainList() {
        ArrayList list = (ArrayList) ((Pools.SimplePool) this.pool).acquire();
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public void releaseList(ArrayList list) {
        // Clearing first ensures the next obtainList caller gets an empty list. SimplePool drops
        // the list when full, which happens at 10 lists in mode 1, and throws
        // IllegalStateException if the same instance is already pooled.
        list.clear();
        ((Pools.SimplePool) this.pool).release(list);
    }

    /**
     * Walks the Directions-style layout of routes, then legs, then steps. It returns one point
     * list per route, with latitude and longitude kept as strings.
     */
    public List<List<HashMap<String, String>>> parseDirections(JSONObject jSONObject) {
        String htmlInstruction;
        // bandera carries across steps and legs and records whether the last instruction read was
        // split in two.
        boolean bandera = false;
        List<List<HashMap<String, String>>> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("routes");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONArray jSONArray2 = ((JSONObject) jSONArray.get(i)).getJSONArray("legs");
                List arrayList2 = new ArrayList();
                for (int j = 0; j < jSONArray2.length(); j++) {
                    ArrayList<String> arrayList3 = new ArrayList<>();
                    // Each leg replaces items and ids with fresh lists, so only the last leg's
                    // instructions and distances remain afterward.
                    this.items = arrayList3;
                    this.ids = new ArrayList();
                    // pool and graph become the leg's distance and duration text, for example "5,3
                    // km" and "12 min".
                    this.pool = ((JSONObject) ((JSONObject) jSONArray2.get(j)).get("distance")).get("text").toString();
                    this.graph = ((JSONObject) ((JSONObject) jSONArray2.get(j)).get("duration")).get("text").toString();
                    JSONArray jSONArray3 = ((JSONObject) jSONArray2.get(j)).getJSONArray("steps");
                    for (int k = 0; k < jSONArray3.length(); k++) {
                        if (((JSONObject) jSONArray3.get(k)).has("html_instructions")) {
                            // The non-greedy pattern removes each tag separately, so "<b>Gira</b>
                            // a la derecha" becomes "Gira a la derecha".
                            htmlInstruction = ((String) ((JSONObject) jSONArray3.get(k)).get("html_instructions")).replaceAll("\\<.*?\\>", "");
                            // A destination note after other text is split off as its own
                            // instruction. "Gira a la derechaEl destino está a la izquierda"
                            // yields "Gira a la derecha" and "El destino está a la izquierda". At
                            // index 0 the note stays whole.
                            if (htmlInstruction.indexOf("El destino") > 0) {
                                ((ArrayList) this.items).add(htmlInstruction.substring(0, htmlInstruction.indexOf("El destino")));
                                ((ArrayList) this.items).add(htmlInstruction.substring(htmlInstruction.indexOf("El destino")));
                                bandera = true;
                            } else {
                                ((ArrayList) this.items).add(htmlInstruction);
                                bandera = false;
                            }
                        }
                        if (((JSONObject) jSONArray3.get(k)).has("distance")) {
                            // Commas become dots, so "1,2 km" becomes "1.2 km". An extra "0"
                            // follows when the previous instruction was split, keeping one
                            // distance per instruction entry.
                            htmlInstruction = ((JSONObject) ((JSONObject) jSONArray3.get(k)).get("distance")).get("text").toString().replaceAll(",", ".");
                            ((ArrayList) this.ids).add(htmlInstruction);
                            if (bandera)
                                ((ArrayList) this.ids).add("0");
                        }
                        // A step without a polyline throws JSONException. The current route's
                        // points are then lost, because its list is added only after all of its
                        // legs finish.
                        List<LatLng> decodePolyline = decodePolyline((String) ((JSONObject) ((JSONObject) jSONArray3.get(k)).get("polyline")).get("points"));
                        for (int m = 0; m < decodePolyline.size(); m++) {
                            // Each decoded point becomes a map with "lat" and "lng" holding
                            // Double.toString values.
                            HashMap hashMap = new HashMap();
                            hashMap.put("lat", Double.toString((decodePolyline.get(m)).latitude));
                            hashMap.put("lng", Double.toString((decodePolyline.get(m)).longitude));
                            arrayList2.add(hashMap);
                        }

                    }
                }
                // One point list per route, holding every leg's points in order
                arrayList.add(arrayList2);
            }
        } catch (JSONException e3) {
            // On any failure, the routes completed before the error are returned.
            e3.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayList;
    }
}
