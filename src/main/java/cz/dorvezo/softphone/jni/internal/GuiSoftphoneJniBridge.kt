package cz.dorvezo.softphone.jni.internal

import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.jni.GuiSoftphoneJni
import cz.dorvezo.startup.Embryo
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlin.jvm.JvmStatic

/**
 * This is part of the JNI bridge between Kotlin and C++.
 *
 * This class exposes [GuiSoftphoneJni] to C++ through [transferToNative],
 * which is called from native code.
 */
object GuiSoftphoneJniBridge {
    /**
     * Native code calls this; no Android component is at hand there.
     */
    @JNI
    @JvmStatic
    private fun transferToNative(): GuiSoftphoneJni {
        // The application context is used to reach the Hilt singleton graph from outside any
        // injected class.
        val entryPoint = EntryPointAccessors.fromApplication(
            Embryo.applicationCtx,
            GuiSoftphoneJniBridgeEntryPoint::class.java,
        )
        return entryPoint.guiSoftphoneJni()
    }

    /**
     * This lets code that is not injected fetch GuiSoftphoneJni from the singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GuiSoftphoneJniBridgeEntryPoint {
        fun guiSoftphoneJni(): GuiSoftphoneJni
    }
}
