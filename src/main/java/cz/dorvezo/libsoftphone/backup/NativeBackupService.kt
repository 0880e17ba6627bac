package cz.dorvezo.libsoftphone.backup

import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.callback.NativeHandle
import java.io.File

/**
 * The engine's encrypted backup. Besides its own parts, a backup carries unstructured platform
 * data (string pairs) that the app supplies and gets back after a restore.
 */
object NativeBackupService {

    /**
     * Supplies the platform data when the engine writes a backup; null when none is registered.
     */
    @Volatile
    private var platformDataProvider: (() -> Map<String, String>)? = null

    /**
     * @return handle of the running backup, or null when the engine could not start it
     */
    @JvmStatic
    fun backup(
        passPhrase: String,
        encryptedFile: File,
        items: Set<BackupItem>,
        onSuccess: NativeSuccessCallback?,
        onFailure: NativeFailureCallback?,
    ): NativeHandle? = backupNative(
        passPhrase,
        encryptedFile.absolutePath,
        items.map { it.name }.toTypedArray(),
        onSuccess,
        onFailure,
    )

    /**
     * @return handle of the running restore, or null when the engine could not start it
     */
    @JvmStatic
    fun restore(
        passPhrase: String,
        encryptedFile: File,
        onSuccess: NativeSuccessCallback?,
        onFailure: NativeFailureCallback?,
    ): NativeHandle? = restoreNative(passPhrase, encryptedFile.absolutePath, onSuccess, onFailure)

    /**
     * Registers the source of the platform data put into every backup; disposing unregisters it.
     * A later registration replaces an earlier one.
     */
    @JvmStatic
    fun addUnstructuredPlatformDataFromRestoreProvider(provider: () -> Map<String, String>): Disposable {
        platformDataProvider = provider
        return Disposable.fromRunnable {
            if (platformDataProvider === provider) {
                platformDataProvider = null
            }
        }
    }

    /**
     * @return the platform data of the last restore, or null when nothing was restored
     */
    @JvmStatic
    fun getUnstructuredPlatformDataFromRestore(): Map<String, String>? =
        getRestoredPlatformDataNative()?.toMap()

    /**
     * Asked by the engine while writing a backup.
     */
    @JNI
    @JvmStatic
    private fun providePlatformData(): HashMap<String, String>? =
        platformDataProvider?.invoke()?.let(::HashMap)

    @JvmStatic
    private external fun backupNative(
        passPhrase: String,
        encryptedFilePath: String,
        items: Array<String>,
        onSuccess: NativeSuccessCallback?,
        onFailure: NativeFailureCallback?,
    ): NativeHandle?

    @JvmStatic
    private external fun restoreNative(
        passPhrase: String,
        encryptedFilePath: String,
        onSuccess: NativeSuccessCallback?,
        onFailure: NativeFailureCallback?,
    ): NativeHandle?

    @JvmStatic
    private external fun getRestoredPlatformDataNative(): HashMap<String, String>?
}
