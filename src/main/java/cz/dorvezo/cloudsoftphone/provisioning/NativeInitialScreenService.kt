package cz.dorvezo.cloudsoftphone.provisioning

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.InitialScreen

import kotlin.jvm.JvmStatic

/**
 * Native source of the initial screen configuration.
 */
object NativeInitialScreenService {
    @JNI
    @JvmStatic
    external fun getInitialScreen(): InitialScreen
}
