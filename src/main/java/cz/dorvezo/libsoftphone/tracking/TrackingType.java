package cz.dorvezo.libsoftphone.tracking;

/**
 * Kind of data submitted to the {@link TrackingService}.
 */
public enum TrackingType {
    /**
     * Something happened; the data title names the event.
     */
    Event("event"),
    /**
     * A screen was shown; the data title names the screen.
     */
    ScreenView("screenView");

    /**
     * The detail key under which the data title is sent.
     */
    public final String value;

    TrackingType(String value) {
        this.value = value;
    }
}
