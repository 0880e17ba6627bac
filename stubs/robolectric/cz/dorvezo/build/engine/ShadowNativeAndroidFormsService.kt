package cz.dorvezo.build.engine

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the engine's forms service, which serves the JSON description of a named
 * form from the forms the engine holds. Here the forms are the files `<name>.json` of the forms test-data directory
 * (the setting `dorvezo.forms.data`, by default src/test/resources/forms under the project directory), read on every
 * request; a name without a file (or one that would leave the directory) answers null, as the engine does for an
 * unknown form.
 */
@Implements(className = "cz.dorvezo.forms2.jni.NativeAndroidFormsService")
class ShadowNativeAndroidFormsService {
    companion object {
        @Implementation @JvmStatic
        fun getForm(name: String): String? {
            if (name.isEmpty() || name.contains('/') || name.contains("..")) return null
            val file = File(formsDirectory(), "$name.json")
            return if (file.isFile) file.readText() else null
        }

        fun formsDirectory(): File = File(System.getProperty("dorvezo.forms.data") ?: "src/test/resources/forms").absoluteFile
    }
}
