package cz.dorvezo.cloudsoftphone

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Xml
import cz.dorvezo.cloudsoftphone.provisioning.NativeThemedCloudAccount
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.libsoftphone.callback.NativeHandle

import kotlin.jvm.JvmStatic

/**
 * Native downloader of the first provisioning (and theme) of a cloud account.
 *
 * States reported to [StateChangedCallback]: 0 idle, 1 downloading. Results reported to
 * [CompletionCallback]: 2 success, other values are errors.
 */
object InitialDownloader {

    fun interface CompletionCallback {
        @JNI
        fun onComplete(result: Int)
    }

    fun interface ProgressCallback {
        @JNI
        fun onProgress(progress: Float)
    }

    fun interface StateChangedCallback {
        @JNI
        fun onStateChanged(state: Int)
    }

    /**
     * Starts the download for [cloudAccount].
     * @return false if the download could not start
     */
    @JvmStatic
    fun download(cloudAccount: ThemedCloudAccount, extras: Xml?): Boolean =
        download(NativeThemedCloudAccount.fromThemedCloudAccount(cloudAccount), extras)

    @JNI
    @JvmStatic
    private external fun download(cloudAccount: NativeThemedCloudAccount, extras: Xml?): Boolean

    @JNI
    @JvmStatic
    external fun cancel()

    @JNI
    @JvmStatic
    external fun getLog(): String

    /**
     * The external provisioning of the last successful download.
     */
    @JNI
    @JvmStatic
    external fun getExternalProvisioning(): Xml

    /**
     * The global external provisioning of the last successful download.
     */
    @JNI
    @JvmStatic
    external fun getGlobalExternalProvisioning(): Xml

    /**
     * The server's message of the last failed download, if any.
     */
    @JNI
    @JvmStatic
    external fun getErrorMessage(): String?

    @JNI
    @JvmStatic
    external fun addCompletionCallback(callback: CompletionCallback): NativeHandle

    @JNI
    @JvmStatic
    external fun addProgressCallback(callback: ProgressCallback): NativeHandle

    @JNI
    @JvmStatic
    external fun addStateChangedCallback(callback: StateChangedCallback): NativeHandle
}
