/*
 * Holds one alert button's label and native click callback, filled in from native code; closing it
 * closes the callback.
 */
package cz.dorvezo.appinterface

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.callback.NativeCallback

class NativeAlertOption @JNI private constructor() : AutoCloseable {
    @JNI
    lateinit var name: String
        private set

    @JNI
    lateinit var onClick: NativeCallback
        private set

    override fun close() {
        onClick.close()
    }
}
