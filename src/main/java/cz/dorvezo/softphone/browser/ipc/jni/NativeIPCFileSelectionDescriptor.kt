package cz.dorvezo.softphone.browser.ipc.jni

import cz.dorvezo.ali.JNI
import java.io.File
import java.net.URLConnection

/**
 * A file picked for the web app, copied to [path]. The native side reads the fields through JNI.
 */
class NativeIPCFileSelectionDescriptor(file: File) {
    @field:JNI
    val path: String = file.absolutePath

    @field:JNI
    val name: String = file.name

    @field:JNI
    val size: Long = file.length()

    /**
     * Guessed from the file name; empty when the type is unknown.
     */
    @field:JNI
    val mimeType: String = URLConnection.guessContentTypeFromName(file.name) ?: ""
}
