/*
 * Two custom home-bar slots, Custom1 and Custom2.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI

@JNI
public enum class HomeBarSlot {

    Custom1,
    Custom2,
}
