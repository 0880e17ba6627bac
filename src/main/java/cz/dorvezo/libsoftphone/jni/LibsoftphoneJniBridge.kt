package cz.dorvezo.libsoftphone.jni

import cz.dorvezo.ali.JNI

/**
 * Contains weird workarounds for passing some Kotlin objects to Native.
 */
object LibsoftphoneJniBridge {
    /**
     * Instance waiting to be picked up by native; cleared once transferred.
     */
    var registered: LibsoftphoneJni? = null

    /**
     * Hands the registered instance over to native and clears it.
     */
    @Suppress("unused")
    @JNI
    @JvmStatic
    private fun transferToNative(): LibsoftphoneJni = registered
        ?.also { registered = null }
        ?: error("LibsoftphoneJni is not registered, cannot transfer to native")

}
