/*
 * Builds a GoogleMap whose delegates are proxies: each call only appends its method name to the
 * list and returns a fixed default, so nothing is drawn.
 */
package base;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Stand-in for Google Play services' map, which a device hands the Emergencia tab and Robolectric
 * lacks: a GoogleMap over a stand-in delegate. Calls are recorded by name, markers report the
 * position they were added at.
 */
public final class GoogleMapStandIn {

    public static GoogleMap map(List<String> calls) {
        CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class, null, calls));
        return new GoogleMap(stub(IGoogleMapDelegate.class, null, calls));
    }

    private static <T> T stub(Class<T> type, Object source, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(GoogleMapStandIn.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            if (r == LatLng.class && source instanceof MarkerOptions) return ((MarkerOptions) source).getPosition();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            if (r.getName().endsWith("IObjectWrapper")) return ObjectWrapper.wrap(args);
            if (r.isInterface() && !r.getName().startsWith("android.")) return stub(r, args == null ? null : args[0], calls);
            return null;
        }));
    }
}
