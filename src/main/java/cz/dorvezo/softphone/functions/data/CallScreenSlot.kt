/*
 * Lists the six custom slots of the call screen, Custom1 to Custom6.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI

@JNI
public enum class CallScreenSlot {

    Custom1,
    Custom2,
    Custom3,
    Custom4,
    Custom5,
    Custom6,
}
