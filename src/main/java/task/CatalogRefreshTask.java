/*
 * Reuses the parent's request with only the address setting changed; everything else, including
 * the thread the callback runs on, is the same.
 */
package task;

import com.obvelix.codigoinfarto.R;

import app.callback.ResponseListener;

/**
 * Downloads the catheterisation-room hospitals ({"hospitals":[…]}) for the fragment that posted it.
 */
public class CatalogRefreshTask extends HospitalsUpdateTask {

    public CatalogRefreshTask(ResponseListener listener) {
        super(listener, R.string.catalog_hospitals_url);
    }
}
