package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI

/**
 * Native code may match these constants by name or ordinal, so keep their order.
 * No caller names a keypad slot; the constants follow the other custom slot enums.
 */
@JNI
public enum class KeypadSlot {

    Custom1,
    Custom2,
}
