/*
 * Callback contract taking a reply body and whether the request succeeded.
 */
package app.callback;

/**
 * Receives the result of an HttpRequestThread, on that thread.
 */
public interface ResponseListener {
    void onResponse(String response, boolean success);
}
