/*
 * Gives a constant library version string via a static getter; construction is private.
 */
package cz.dorvezo.config

import cz.dorvezo.ali.JNI
import kotlin.jvm.JvmStatic

class GuiSoftphoneBuildConfig private constructor() {
    companion object {
        @JvmStatic
        @get:JNI
        val libraryVersion: String
            get() = "26.1.49"
    }
}
