/*
 * Feeds PlaceDataParser hand-built JSON and checks the cardiologist parser, the two hospital
 * lists, directions and polyline decoding, and the parser's dependency graph and list pool. A list
 * stops at the first entry that lacks a required key, while an unreadable number becomes 0. After
 * parseDirections, the parser also holds the leg's totals and the step instructions and distances
 * in its own fields.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.Cardiologist;
import model.Hospital;

@RunWith(RobolectricTestRunner.class)
public class PlaceDataParserTest {

    /**
     * Every text key gets "key-name", so each asserted value shows which key it was read from; the
     * longitude "x" is not a number.
     */
    private static JSONObject hospital(String name, String state) throws Exception {
        JSONObject h = new JSONObject();
        for (String key : new String[]{"colorpublic", "allhours", "TelefonoHosp", "ExtHospital", "Telsala",
                "Calle", "NoExt", "Colonia", "CP", "Ciudad", "ispublic", "Telemergency", "Nombreatnhosp",
                "HospTelemergency", "Telefonohosp", "TelExt"}) {
            h.put(key, key + "-" + name);
        }
        h.put("Hospital", name);
        h.put("latitude", "19.5");
        h.put("longitude", "x");
        h.put("Estado", state);
        return h;
    }

    @Test
    public void cardiologistsAreReadUntilAKeyIsMissing() throws Exception {
        JSONArray list = new JSONArray();
        for (String id : new String[]{"7", "no-number"}) {
            JSONObject c = new JSONObject();
            for (String key : new String[]{"Nombre", "ApPaterno", "ApMaterno", "SubEspecialidad", "Incluir", "Ciudad", "Estado"}) {
                c.put(key, key + id);
            }
            c.put("id", id);
            list.put(c);
        }
        // A third entry with only Nombre ends the list, so two cardiologists come back.
        list.put(new JSONObject().put("Nombre", "Sin apellidos"));
        ArrayList<Cardiologist> result = new PlaceDataParser(3).parseCardiologists(new JSONObject().put("cardiologos", list));
        assertEquals(2, result.size());
        assertEquals("Nombre7", result.get(0).name);
        assertEquals("SubEspecialidad7", result.get(0).subspecialty);
        assertEquals(7, result.get(0).id);
        // An id that is not a number is read as 0.
        assertEquals(0, result.get(1).id);
    }

    @Test
    public void catalogueAndTelemergencyHospitalsReadTheirOwnKeys() throws Exception {
        JSONObject first = hospital("Uno", "Jalisco");
        // The text si counts as public.
        first.put("ispublic", "si");
        JSONObject broken = hospital("Dos", "Colima");
        // Without Telefonohosp, this entry breaks the telemergency list but not the catalogue.
        broken.remove("Telefonohosp");
        JSONObject third = hospital("Tres", "Colima");
        JSONObject json = new JSONObject().put("hospitals", new JSONArray().put(first).put(broken).put(third));

        PlaceDataParser parser = new PlaceDataParser(3);
        ArrayList<Hospital> catalogue = parser.parseHospitals(json);
        // The catalogue keeps all three entries, since it reads TelefonoHosp and ExtHospital
        // instead.
        assertEquals(3, catalogue.size());
        assertEquals("TelefonoHosp-Uno", catalogue.get(0).hospitalPhone);
        assertEquals("ExtHospital-Uno", catalogue.get(0).externalPhone);
        assertEquals(19.5, catalogue.get(0).latitude, 0);
        // The longitude "x" falls back to 0.
        assertEquals(0, catalogue.get(0).longitude, 0);

        ArrayList<Hospital> tele = parser.parseTelemergencyHospitals(json);
        assertEquals("the missing Telefonohosp stops the list", 1, tele.size());
        assertTrue(tele.get(0).isPublic);
        assertEquals("Telemergency-Uno", tele.get(0).telemedicinePhone);
        assertEquals("Telefonohosp-Uno", tele.get(0).hospitalPhone);
        assertEquals("Jalisco", tele.get(0).state);
    }

    @Test
    public void directionsSplitTheDestinationAndDecodeEachStep() throws Exception {
        // Each step's polyline here yields a single point, so the route has one point per step.
        JSONObject step1 = new JSONObject()
                .put("html_instructions", "Gire a la <b>derecha</b>")
                .put("distance", new JSONObject().put("text", "1,5 km"))
                .put("polyline", new JSONObject().put("points", "_p~iF~ps|U"));
        // A div marks a second sentence, which the parser splits off as its own instruction.
        JSONObject step2 = new JSONObject()
                .put("html_instructions", "Siga recto<div>El destino está a la izquierda</div>")
                .put("distance", new JSONObject().put("text", "200 m"))
                .put("polyline", new JSONObject().put("points", "_ulLnnqC"));
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("text", "1.7 km"))
                .put("duration", new JSONObject().put("text", "5 min"))
                .put("steps", new JSONArray().put(step1).put(step2));
        JSONObject json = new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));

        PlaceDataParser parser = new PlaceDataParser(3);
        // Returns one list per entry in routes, each a list of point maps.
        List<List<HashMap<String, String>>> routes = parser.parseDirections(json);
        assertEquals(1, routes.size());
        assertEquals(2, routes.get(0).size());
        // Points come back as strings under lat and lng.
        assertEquals("38.5", routes.get(0).get(0).get("lat"));
        assertEquals("-120.2", routes.get(0).get(0).get("lng"));
        // The leg's total distance and duration land in pool and graph.
        assertEquals("1.7 km", parser.pool);
        assertEquals("5 min", parser.graph);
        ArrayList<String> instructions = (ArrayList<String>) parser.items;
        assertEquals(3, instructions.size());
        // HTML tags are stripped from the instruction text.
        assertEquals("Gire a la derecha", instructions.get(0));
        assertEquals("Siga recto", instructions.get(1));
        assertEquals("El destino está a la izquierda", instructions.get(2));
        ArrayList<String> distances = (ArrayList<String>) parser.ids;
        assertEquals(3, distances.size());
        // The comma decimal in 1,5 is rewritten with a point.
        assertEquals("1.5 km", distances.get(0));
        // The split-off sentence gets the distance "0", which keeps instructions and distances the
        // same length.
        assertEquals("0", distances.get(2));
    }

    @Test
    public void decodePolylineFollowsTheEncoding() {
        List<LatLng> points = new PlaceDataParser(3).decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        // Three encoded points, each checked against the expected coordinates to within 1e-9.
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0).latitude, 1e-9);
        assertEquals(-120.2, points.get(0).longitude, 1e-9);
        assertEquals(40.7, points.get(1).latitude, 1e-9);
        assertEquals(-126.453, points.get(2).longitude, 1e-9);
        // An empty string decodes to no points.
        assertTrue(new PlaceDataParser(3).decodePolyline("").isEmpty());
    }

    @Test
    public void dependencyGraphSortsAndPoolsLists() {
        PlaceDataParser parser = new PlaceDataParser(1);
        // Here graph is a SimpleArrayMap from each node to the list of nodes it needs.
        androidx.collection.SimpleArrayMap<Object, Object> graph = (androidx.collection.SimpleArrayMap<Object, Object>) parser.graph;
        graph.put("top", new ArrayList<>(List.of("left", "right")));
        graph.put("left", new ArrayList<>(List.of("base")));
        graph.put("right", new ArrayList<>(List.of("base")));
        parser.addNode("base");
        parser.addNode("top");
        ArrayList<Object> sorted = new ArrayList<>();
        // Dependencies come out before their dependents, and base appears only once even though
        // two nodes need it: base, left, right, top.
        parser.collectSorted("top", sorted, new java.util.HashSet<>());
        assertEquals(List.of("base", "left", "right", "top"), sorted);

        // base now needs top, which closes a loop that collectSorted must reject.
        graph.put("base", new ArrayList<>(List.of("top")));
        try {
            parser.collectSorted("top", new ArrayList<>(), new java.util.HashSet<>());
            throw new AssertionError("a cycle must throw");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("cyclic"));
        }

        ArrayList list = parser.obtainList();
        list.add("x");
        // Releasing clears the list, and the next obtain hands back that same instance.
        parser.releaseList(list);
        ArrayList again = parser.obtainList();
        assertTrue(again == list);
        assertFalse(again.contains("x"));
    }
}
