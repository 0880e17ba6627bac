package cz.dorvezo.build.engine

import cz.dorvezo.cloudsoftphone.InitialDownloader
import cz.dorvezo.libsoftphone.callback.NativeHandle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the native engine can't be had here, and an instrumented native answers
 * null, which the app can't dispose. The callback registrations of the provisioning download answer a handle that
 * holds no engine object; nothing is downloaded, so no callback is ever called.
 */
@Implements(InitialDownloader::class)
class ShadowInitialDownloader {
    companion object {
        @Implementation @JvmStatic
        fun addCompletionCallback(callback: InitialDownloader.CompletionCallback): NativeHandle = emptyHandle()

        @Implementation @JvmStatic
        fun addProgressCallback(callback: InitialDownloader.ProgressCallback): NativeHandle = emptyHandle()

        @Implementation @JvmStatic
        fun addStateChangedCallback(callback: InitialDownloader.StateChangedCallback): NativeHandle = emptyHandle()

        /** A registration handle with no engine pointer behind it. */
        fun emptyHandle(): NativeHandle =
            NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType).apply { isAccessible = true }
                .newInstance(0L)
    }
}
