package cz.dorvezo.forms2.jni

import cz.dorvezo.ali.JNI

import kotlin.jvm.JvmStatic

/**
 * The engine's side of the forms service; marked with the JNI annotation.
 */
@JNI
internal object NativeAndroidFormsService {
    /**
     * The JSON description of the form named [name], or null when the engine has none.
     */
    @JNI
    @JvmStatic
    external fun getForm(name: String): String?
}
