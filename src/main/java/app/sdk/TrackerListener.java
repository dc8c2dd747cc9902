package app.sdk;

public interface TrackerListener {
    /**
     * Hears each event on the reporting thread, as it is reported and before it is sent.
     */
    void onEvent(String eventId);
}
