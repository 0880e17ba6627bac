package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;

/**
 * The button state an action button colour is asked for. Native code may match these constants
 * by name or ordinal, so keep their order.
 */
@JNI
public enum Style {
    Normal,
    Pressed,
}
