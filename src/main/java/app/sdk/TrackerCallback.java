package app.sdk;

public interface TrackerCallback {
    /**
     * Reports the outcome of one event as a ResultCode, on the HTTP executor thread.
     */
    void onResult(String eventId, int resultCode);
}
