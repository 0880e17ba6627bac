package cz.dorvezo.libsoftphone.impl

import android.app.Application
import cz.dorvezo.libsoftphone.jni.LibsoftphoneJni

/**
 * Runs the libsoftphone initialization for [application] with [jni].
 */
@Suppress("unused")
internal fun jniStartCoroutine(application: Application, jni: LibsoftphoneJni) =
    LibsoftphoneStarter.initialize(application, jni)
