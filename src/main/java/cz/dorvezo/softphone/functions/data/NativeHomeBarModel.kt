/*
 * Holds home-bar buttons keyed by slot for JNI, closable as a RecursiveAutoCloseable.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.commons.RecursiveAutoCloseable

data class NativeHomeBarModel @JNI constructor(
    val buttons: Map<HomeBarSlot, BeltJNI<NativeFunctionsButton>>
) : RecursiveAutoCloseable
