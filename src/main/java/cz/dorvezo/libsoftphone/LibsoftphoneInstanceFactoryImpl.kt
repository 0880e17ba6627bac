package cz.dorvezo.libsoftphone

import android.app.Application
import android.content.Context

import java.util.concurrent.atomic.AtomicBoolean

/**
 * This is a static class for instantiating libsoftphone
 */
internal class LibsoftphoneInstanceFactoryImpl {

    companion object {

        private val _initialized = AtomicBoolean(false)

        /**
         * Instantiates a new libsoftphone
         * @param context Android context of the application
         * @param componentsFactory Factory for components required by Libsoftphone
         * @return Libsoftphone instance
         */
        @Suppress("unused")
        @JvmStatic
        fun createLibsoftphone(context: Context, componentsFactory: LibsoftphoneComponentsFactory): Libsoftphone {
            val appContext = context.applicationContext
            // Any context is reduced to its application context first, and it must be an
            // Application or this throws IllegalArgumentException.
            require(appContext is Application) {
                "Application context is not Application, what have you given me?"
            }

            // The guard runs after the require, so a rejected context does not use up the single
            // allowed creation. compareAndSet keeps the once-per-process rule even under
            // concurrent calls.
            if (!_initialized.compareAndSet(false, true)) {
                throw IllegalStateException("Libsoftphone has already been created. This method can only be called once per process.")
            }

            return LibsoftphoneImpl(appContext, componentsFactory)
        }
    }
}
