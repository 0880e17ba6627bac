package cz.dorvezo.reset

import cz.dorvezo.ali.JNI
import cz.dorvezo.startup.Embryo
import kotlin.jvm.JvmStatic

/**
 * Lets native code kill the process through [Terminator].
 */
object NativeTerminator {
    @JNI
    @JvmStatic
    fun killProcess() {
        // Forwards the native request to the registered Terminator service.
        Embryo.getService(Terminator::class.java).killProcess()
    }
}
