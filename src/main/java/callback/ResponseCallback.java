package callback;

/** Receives the answer to one request of WeatherBackupClient: the response text, or the error when there is none. */
public interface ResponseCallback {
    /**
     * Called once per request, with the error or with the response text.
     */
    void onResponse(Exception error, String response);
}
