/*
 * The public constructor picks the telemergency address, and subclasses pass another string
 * resource through the protected one. run resolves that resource and fires the request.
 */
package task;

import androidx.fragment.app.Fragment;

import com.obvelix.codigoinfarto.R;

import app.callback.ResponseListener;
import app.callback.HttpRequestThread;

/**
 * Downloads the telemergency hospitals ({"hospitals":[…]}) from the catalogue server and hands the
 * reply to the fragment that posted the task, on the request's own thread.
 */
public class HospitalsUpdateTask implements Runnable {

    public final ResponseListener listener;
    /** The setting that holds the catalogue's address. */
    public final int urlResId;

    public HospitalsUpdateTask(ResponseListener listener) {
        this(listener, R.string.telemergency_hospitals_url);
    }

    protected HospitalsUpdateTask(ResponseListener listener, int urlResId) {
        this.listener = listener;
        this.urlResId = urlResId;
    }

    /**
     * The listener must be a Fragment attached to a context when this runs, since both the cast
     * and getString depend on it.
     */
    @Override
    public void run() {
        // The listener is the fragment that posted the task
        String url = ((Fragment) listener).getString(urlResId);
        // Empty post data with both flags false makes a plain GET, as in HttpRequestThreadTest's
        // run helper; start returns at once and the reply arrives later.
        new HttpRequestThread(url, listener, "", false, false).start();
    }
}
