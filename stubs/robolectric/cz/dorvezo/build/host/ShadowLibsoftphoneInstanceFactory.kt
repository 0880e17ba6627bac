package cz.dorvezo.build.host

import android.app.Application
import android.content.Context
import cz.dorvezo.libsoftphone.Libsoftphone
import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.ref.WeakReference

/**
 * Host stand-in (a Robolectric shadow): Libsoftphone may be created once per process. Under Robolectric every test
 * creates a new Application in the same JVM, whose static flag would refuse the second test's creation; here the
 * once-only rule holds per Application object, which is what a process is to the app. The engine stand-ins then
 * attach to the send streams they answer (preference edits, the call repository, the RTP mute).
 */
@Implements(className = "cz.dorvezo.libsoftphone.LibsoftphoneInstanceFactoryImpl")
class ShadowLibsoftphoneInstanceFactory {
    companion object {
        private var createdFor: WeakReference<Application>? = null

        @Implementation @JvmStatic @Synchronized
        fun createLibsoftphone(context: Context, componentsFactory: LibsoftphoneComponentsFactory): Libsoftphone {
            val appContext = context.applicationContext
            require(appContext is Application) { "Application context is not Application, what have you given me?" }
            check(createdFor?.get() !== appContext) {
                "Libsoftphone has already been created. This method can only be called once per process."
            }
            createdFor = WeakReference(appContext)
            val impl = Class.forName("cz.dorvezo.libsoftphone.LibsoftphoneImpl", true, appContext.classLoader)
                .getDeclaredConstructor(Application::class.java, LibsoftphoneComponentsFactory::class.java)
            impl.isAccessible = true
            val libsoftphone = impl.newInstance(appContext, componentsFactory) as Libsoftphone
            // The engine attaches to the app's send streams it answers.
            cz.dorvezo.build.engine.EnginePreferenceStore.serveEdits(libsoftphone)
            cz.dorvezo.build.engine.EngineCallRepository.serve(libsoftphone)
            cz.dorvezo.build.engine.EngineRtp.serve(libsoftphone)
            return libsoftphone
        }
    }
}
