/*
 * Receives the outcome of HttpClient.post on its worker thread.
 */
package app.auth.common;

public interface HttpCallback {
    void onFailure(Exception e);

    void onSuccess(String json);
}
