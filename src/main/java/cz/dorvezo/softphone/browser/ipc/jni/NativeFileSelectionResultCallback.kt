package cz.dorvezo.softphone.browser.ipc.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Pointer

/**
 * The native side's answer channel for one file-selection request of the web app. Exactly one of
 * [accept], [cancel] or [fail] is meant to be called, after which the callback is closed.
 * Private constructor: only native code creates instances, through JNI.
 */
class NativeFileSelectionResultCallback @JNI private constructor() : Pointer() {

    /**
     * Hands the selected files over; an empty list means nothing was selected.
     */
    fun accept(files: List<NativeIPCFileSelectionDescriptor>) {
        onFilesSelected(files.toTypedArray())
    }

    fun cancel() {
        onSelectionCanceled()
    }

    fun fail(errorMessage: String) {
        onSelectionFailed(errorMessage)
    }

    @JNI
    private external fun onFilesSelected(files: Array<NativeIPCFileSelectionDescriptor>)

    @JNI
    private external fun onSelectionCanceled()

    @JNI
    private external fun onSelectionFailed(errorMessage: String)
}
