/*
 * Sends one HTTP or HTTPS request on its own thread and reports the result to a ResponseListener.
 * The caller sets the fields through the constructor and then starts the thread. run opens a
 * connection of the type chosen by secure and sends either a form-encoded POST body or a GET. It
 * then reads the whole response and passes it to onResponse with true. Any exception instead calls
 * onResponse with the exception message and false, and finally disconnects whichever connection
 * was opened.
 */
package app.callback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestThread extends Thread {

    public String url;
    public String postData = "";
    public ResponseListener listener;
    public boolean secure;
    public boolean post;

    public HttpRequestThread(String url, ResponseListener l, String postData, boolean secure, boolean post) {
        this.url = url;
        this.listener = l;
        this.postData = postData;
        this.secure = secure;
        this.post = post;
    }


    @Override
    public void run() {
        HttpURLConnection conn = null;
        HttpsURLConnection sec = null;

        try {
            URL url = new URL(this.url);

            if (!secure) {
                conn = (HttpURLConnection) url.openConnection();
                if (post) {
                    conn.setRequestMethod("POST");
                    // The length counts bytes in the platform default charset, not characters, so
                    // under UTF-8 the body "a=é" gives 4, not 3.
                    conn.setRequestProperty("Content-Length", Integer.toString(postData.getBytes().length));
                    conn.setDoInput(true);
                } else {
                    conn.setRequestMethod("GET");
                }

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setUseCaches(false);
                // Output only for a POST, which writes its body; a GET stays a GET.
                conn.setDoOutput(post);
                if (post) {
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.write(postData.getBytes());
                    os.flush();
                    os.close();
                }
                InputStream is = conn.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine drops the line terminators, so a response of "a\nb" is delivered as
                // "ab".
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }

                String res = response.toString();
                is.close();

                if (listener != null) {
                    // This runs only when getInputStream did not throw. HttpURLConnection throws
                    // for error statuses such as 404, so those responses are reported through the
                    // catch block as failures.
                    listener.onResponse(res, true);
                }
            } else {
                // An http URL with secure set fails this cast, and the ClassCastException is
                // reported through the catch block as a failure.
                sec = (HttpsURLConnection) url.openConnection();
                if (post) {
                    sec.setRequestMethod("POST");
                    sec.setRequestProperty("Content-Length", Integer.toString(postData.getBytes().length));
                    sec.setDoInput(true);
                } else {
                    sec.setRequestMethod("GET");
                }

                sec.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                sec.setUseCaches(false);
                sec.setDoOutput(post);
                // The body must be written before getInputStream, because reading the response is
                // what sends the request. Its bytes are the ones Content-Length counts.
                if (post) {
                    DataOutputStream os = new DataOutputStream(sec.getOutputStream());
                    os.write(postData.getBytes());
                    os.flush();
                    os.close();
                }

                InputStream is = sec.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(is));

                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }

                String res = response.toString();
                is.close();

                if (listener != null) {
                    listener.onResponse(res, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // The message may be null for some exceptions, so a listener can receive null
                // together with false.
                listener.onResponse(e.getMessage(), false);
            }
        } finally {

            // Only one of the two connections is ever assigned, so each is checked for null before
            // it is disconnected.
            if (conn != null) {
                conn.disconnect();
            }
            if (sec != null) {
                sec.disconnect();
            }
        }

    }


}
