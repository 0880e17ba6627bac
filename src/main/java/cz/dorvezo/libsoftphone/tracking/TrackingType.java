package cz.dorvezo.libsoftphone.tracking;

/**
 * Kind of data submitted to the {@link TrackingService}.
 */
public enum TrackingType {
    /**
     * Something happened; the data title names the event.
     */
    Event,
    /**
     * A screen was shown; the data title names the screen.
     */
    ScreenView
}
