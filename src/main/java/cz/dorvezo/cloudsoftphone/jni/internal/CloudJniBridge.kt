/*
 * Hands native code a CloudJni: transferToNative fetches it from Hilt's singleton component
 * through the entry point declared below.
 */
package cz.dorvezo.cloudsoftphone.jni.internal

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.jni.CloudJni
import cz.dorvezo.startup.Embryo

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlin.jvm.JvmStatic

/**
 * Bridge providing a CloudJni instance from C++.
 */
internal object CloudJniBridge {
    @JNI
    @JvmStatic
    private fun transferToNative(): CloudJni {
        // Reads the application context from Embryo, which must already be set when native code
        // calls in.
        return EntryPointAccessors.fromApplication(
            Embryo.applicationCtx,
            CloudJniBridgeEntryPoint::class.java
        ).cloudJni()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface CloudJniBridgeEntryPoint {
        fun cloudJni(): CloudJni
    }
}
