package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.callback.NativeCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (a Robolectric shadow): a callback the engine hands the app (a function button's action), kept by
 * pointer; invoking it runs the engine's action, releasing it drops the action.
 */
@Implements(NativeCallback::class)
class ShadowNativeCallback {
    companion object {
        private val actions = HashMap<Long, () -> Unit>()
        private val pointers = AtomicLong(0xca11bac0L)

        /** A new callback the engine hands over, running [action] when invoked. */
        fun open(action: () -> Unit): NativeCallback {
            val ptr = pointers.incrementAndGet()
            synchronized(actions) { actions[ptr] = action }
            return NativeCallback::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(ptr)
        }

        @Implementation @JvmStatic
        fun invokeNative(ptr: Long) {
            synchronized(actions) { actions[ptr] }?.invoke()
        }

        @Implementation @JvmStatic
        fun releaseNative(ptr: Long) {
            synchronized(actions) { actions.remove(ptr) }
        }
    }
}
