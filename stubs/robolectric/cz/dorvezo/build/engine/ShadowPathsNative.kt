package cz.dorvezo.build.engine

import android.content.Context
import cz.dorvezo.jni.PathsNative
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine keeps its files in the app's private "data" directory (where
 * the app also looks for the downloaded provisioning); it reports that directory of the running application.
 */
@Implements(PathsNative::class)
class ShadowPathsNative {
    companion object {
        @Implementation @JvmStatic
        fun data(): String = RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE).absolutePath
    }
}
