package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.Observer
import cz.dorvezo.libsoftphone.observer.ObserverJni
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the observer the app sets is handed on by the engine to the Kotlin side
 * through the observer bundle's observerChanged stream (the Telecom bridge asks it, e.g., for a call's starting
 * audio endpoint). An observer set before the SDK is loaded has no bundle to go to and is not handed on.
 */
@Implements(Instance::class)
class ShadowInstance {
    companion object {
        @Implementation @JvmStatic
        fun setObserverNative(observer: Observer?) {
            if (observer != null) handOn(EngineNative.libsoftphone() ?: return, observer)
        }

        private fun handOn(libsoftphone: Any, observer: Observer) {
            val field = runCatching { libsoftphone.javaClass.getDeclaredField("observerJni") }.getOrNull() ?: return
            field.isAccessible = true
            val jni = field.get(libsoftphone) as? ObserverJni ?: return
            EngineNative.sendAndForget(jni.observerChanged, observer)
        }
    }
}
