/*
 * Declares a native call that backs up the current user, reports success through a callback, and
 * returns a handle.
 */
package cz.dorvezo.cloudsoftphone.backup

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.callback.NativeHandle
import kotlin.jvm.JvmStatic

object NativeBackupServiceCloud {
    fun interface CompletionCallback {
        @JNI
        fun onBackupCompleted(success: Boolean)
    }

    @JvmStatic
    @JNI
    external fun backupCurrentUser(cb: CompletionCallback): NativeHandle
}
