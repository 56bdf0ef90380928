/*
 * Same request as its parent, except that the address setting points at the cardiologists list.
 */
package task;

import com.obvelix.codigoinfarto.R;

import app.callback.ResponseListener;

/**
 * Downloads the cardiologists ({"cardiologos":[…]}) for the fragment that posted it.
 */
public class StatesRefreshTask extends HospitalsUpdateTask {

    public StatesRefreshTask(ResponseListener listener) {
        super(listener, R.string.cardiologists_url);
    }
}
