/*
 * Gives native code a static way to reach GuiJni. transferToNative looks up the Hilt entry point
 * from Embryo's application context and returns its GuiJni, so Embryo.applicationCtx must be
 * available before native code calls in.
 */
package cz.dorvezo.jni.internal

import cz.dorvezo.ali.JNI
import cz.dorvezo.jni.GuiJni
import cz.dorvezo.startup.Embryo

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

public object GuiJniBridge {
    /**
     * Installing the entry point in SingletonComponent lets it be resolved from the application
     * context alone, with no activity or other scope.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface GuiJniBridgeEntryPoint {
        fun guiJni(): GuiJni
    }

    // Called from native code to obtain the application-wide GuiJni instance.
    @JNI
    @JvmStatic
    private fun transferToNative(): GuiJni =
        EntryPointAccessors.fromApplication<GuiJniBridgeEntryPoint>(Embryo.applicationCtx).guiJni()
}
