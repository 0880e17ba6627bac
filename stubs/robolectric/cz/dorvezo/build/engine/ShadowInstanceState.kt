package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.callback.NativeHandle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's termination state. A termination request puts the engine in
 * the terminating state and, once it has written its obituary (here: on the next turn of the main looper), calls the
 * app back; disposing the returned handle before that cancels the request. Nothing clears the terminating state but
 * a new process, as in the engine.
 */
@Implements(Instance.State::class)
class ShadowInstanceState {
    companion object {
        @Volatile
        var terminating = false
            private set

        /** How many termination requests the engine has taken. */
        @Volatile
        var terminationRequests = 0
            private set

        @Implementation @JvmStatic
        fun isTerminating(): Boolean = terminating

        @Implementation @JvmStatic
        fun requestTermination(timeoutMillis: Long, onObituaryWritten: Runnable): NativeHandle {
            terminating = true
            terminationRequests++
            // A handle that stands for a pending engine request until the app disposes it.
            val handle = NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(terminationRequests.toLong())
            Handler(Looper.getMainLooper()).post {
                if (!handle.isDisposed) onObituaryWritten.run()
            }
            return handle
        }
    }
}
