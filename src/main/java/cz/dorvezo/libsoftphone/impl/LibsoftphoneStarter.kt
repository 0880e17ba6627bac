/*
 * Starts the SDK once per process. start calls initialize directly on the main thread and blocks
 * on the JNI dispatcher elsewhere. Under the library-load lock, initialize sets the app context if
 * it is missing, creates the main encryption key, starts the locale observer, registers the JNI
 * bridge, loads the native library and starts SDK services.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.os.Looper
import cz.dorvezo.ali.AndroidKeyStore
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.jni.JniImpl
import cz.dorvezo.libsoftphone.internal.util.LockUtil
import cz.dorvezo.libsoftphone.jni.LibsoftphoneJni
import cz.dorvezo.libsoftphone.jni.LibsoftphoneJniBridge
import cz.dorvezo.libsoftphone.support.LocaleObserver
import cz.dorvezo.libsoftphone.support.SDKServices
import kotlinx.coroutines.runBlocking

/**
 *  LibsoftphoneStarter --
 *
 *  Starts the sdk and keeps track if it has
 *  been started.
 */
public object LibsoftphoneStarter {
    /**
     * Read and written only inside the library-load lock in initialize.
     */
    private var started: Boolean = false

    internal fun start(context: Application, libsoftphoneJni: LibsoftphoneJni) {
        // Off the main thread, run the start-up on the JNI dispatcher and wait for it.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            runBlocking(JniImpl.contextDispatcher) { initialize(context, libsoftphoneJni) }
            return
        }
        initialize(context, libsoftphoneJni)
    }

    internal fun initialize(application: Application, libsoftphoneJni: LibsoftphoneJni) {
        LockUtil.closeableLock(AndroidUtil.libraryLoadLock).use {
            // A second call fails even from another thread, since the check runs under the lock.
            if (started) {
                throw IllegalStateException(
                    "Libsoftphone has already been started. " +
                    "You can only start it once per process."
                )
            }

            if (!AndroidUtil.hasContext()) {
                // A context that is already set is kept.
                AndroidUtil.setContext(application)
            }

            AndroidKeyStore.createMainEncryptionKey(application)
            LocaleObserver.initialize(application)

            if (LibsoftphoneJniBridge.registered != null) {
                throw IllegalStateException(
                    "LibsoftphoneJni is already registered, cannot register another one"
                )
            }
            LibsoftphoneJniBridge.registered = libsoftphoneJni

            JniImpl.loadNativeLibrary()

            SDKServices.init(application)
            // Set only after every step above has returned, so a call that threw leaves started
            // false.
            started = true
        }
    }
}
