package cz.dorvezo.libsoftphone.internal.oem;

/**
 * How deeply the manufacturer changed the stock system, from least to most. {@link #Undetermined}
 * is outside that order.
 */
public enum DeviceModifications {
    /** Stock behaviour. */
    None,
    /** Only the look of the system is changed. */
    UI,
    /** System behaviour is changed too, for example background or overlay rules. */
    System,
    Undetermined;

    /**
     * True when this level is the given one or a lesser one. Undetermined on either side is never
     * at most anything.
     */
    public boolean isAtMost(DeviceModifications other) {
        if (this == Undetermined || other == null || other == Undetermined) {
            return false;
        }
        return ordinal() <= other.ordinal();
    }
}
