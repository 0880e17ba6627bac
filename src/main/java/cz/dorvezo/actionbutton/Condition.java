package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;

/**
 * A condition an action button must meet to be shown (see ActionButtonItem.canShowActionItem).
 */
public final class Condition {
    @JNI
    public final Type type;
    @JNI
    public final String value;

    @JNI
    public Condition(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Native code may match these constants by name or ordinal, so keep their order.
     */
    @JNI
    public enum Type {
        /** The value is a comma-separated list of call state names. */
        CallState,
        /** The value is wifi, cellular, any, or anything else for no network. */
        NetworkType,
    }
}
