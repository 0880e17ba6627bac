package cz.dorvezo.build.host

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.annotation.Implementation
import java.lang.reflect.Modifier
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Host stand-in (a Robolectric shadow) for the process start: before Application.onCreate the Android host creates the
 * content providers that the merged manifest declares for the app's process, highest initOrder first, and registers
 * them under their authorities (androidx.startup's InitializationProvider, FirebaseInitProvider, MlKitInitProvider...).
 * Robolectric alone creates none, and leaves the process unnamed.
 */
@Implements(Instrumentation::class)
class ShadowProviderStartingInstrumentation : ShadowInstrumentation() {
    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        // The app runs in its default process, named after its package as on a device (Robolectric leaves it unnamed).
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = Application.getProcessName()
        val process = app.applicationInfo.processName
        // Each test's Application is a new process to the app, but the JVM keeps what an earlier one left in statics:
        // ML Kit's context starts unset in a new process, and its provider refuses to set it twice.
        Class.forName("com.google.mlkit.common.sdkinternal.MlKitContext", false, app.classLoader).declaredFields
            .filter { Modifier.isStatic(it.modifiers) && it.type == it.declaringClass }
            .forEach { it.isAccessible = true; it.set(null, null) }
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .filter { it.enabled && (it.processName == null || it.processName == process) }
            .sortedByDescending { it.initOrder }
            .forEach { info ->
                val provider = app.classLoader.loadClass(info.name).getDeclaredConstructor().newInstance() as ContentProvider
                provider.attachInfo(app, info)
                info.authority.split(';').forEach { ShadowContentResolver.registerProviderInternal(it, provider) }
            }
        reflector(InstrumentationReflector::class.java, realObject).callApplicationOnCreate(app)
    }

    @ForType(Instrumentation::class)
    interface InstrumentationReflector {
        @Direct
        fun callApplicationOnCreate(app: Application)
    }
}
