/*
 * Handles a file sent over IPC. onOpenFile wraps the stream and its descriptor in a FileSource,
 * then either shows the file or saves it to storage after a storage permission request. The file
 * is shown in the in-app media preview or through a system ACTION_VIEW intent. Showing first
 * copies the stream into a cache file named from the descriptor's sha256, so reopening the same
 * content reuses that file. Failures are reported as toasts, not thrown.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.content.Context
import android.content.Intent
import android.net.Uri

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.MediaPreview
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.android.routing.toLaunchableIntent
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.filestorage.FileUtil
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor
import cz.dorvezo.softphone.message.data.FileHandlingStrategy
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.ToastUtil

import java.io.InputStream

/**
 * The default implementation of [IPCCapability.OpenFile].
 *
 * @param context The [Context] to use for opening the file.
 * @param permissionRequestLauncherOwner The [PermissionRequestLauncherOwner] to use
 * for requesting permissions.
 */
internal class DefaultOpenFile(
    private val context: Context,
    private val permissionRequestLauncherOwner: PermissionRequestLauncherOwner?,
) : IPCCapability.OpenFile {
    override fun onOpenFile(
        inputStream: InputStream,
        fileInfo: IPCFileOpenDescriptor,
        handlingStrategy: FileHandlingStrategy,
    ) {
        val fileSource = FileSource(fileInfo, inputStream)
        // The when covers every FileHandlingStrategy value. OpenInApp and OpenBySystem share
        // showMedia and differ only in the intent that is built.
        when (handlingStrategy) {
            FileHandlingStrategy.OpenInApp,
            FileHandlingStrategy.OpenBySystem,
            -> showMedia(fileSource, handlingStrategy)
            FileHandlingStrategy.SaveToDisk -> saveMedia(fileSource)
        }
    }

    /**
     * Opens the requested file according to the `displayIn` parameter.
     *
     * @param source The [FileSource] to open.
     * @param displayIn The [FileHandlingStrategy] to use for opening.
     */
    private fun showMedia(
        source: FileSource,
        displayIn: FileHandlingStrategy = FileHandlingStrategy.OpenInApp,
    ) {
        // A null URI means the copy into the cache failed, and the partial file has already been
        // deleted.
        val uri = saveToCache(source)
        if (uri == null) {
            ToastUtil.longToast(R.string.file_corrupted_not_supported)
            return
        }

        // Any strategy other than OpenInApp falls into else, and onOpenFile only ever passes
        // OpenBySystem there. The ACTION_VIEW intent grants read permission on the cache URI so
        // the external viewer can read the file.
        val intent: LaunchableIntent = when (displayIn) {
            FileHandlingStrategy.OpenInApp -> Router.createIntent(context) {
                destination(
                    MediaPreview(
                        listOf(uri.toString()),
                        0,
                        source.fileName
                    )
                )
            }
            else -> {
                Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    setDataAndType(uri, source.mimeType)
                }.toLaunchableIntent()
            }
        }

        // When launch reports failure, a generic error toast is shown instead.
        if (!intent.launch(context)) {
            ToastUtil.longToast(cz.dorvezo.gui.R.string.error_loading_app)
        }
    }

    /**
     * Requests permissions. If granted saves the file to the storage.
     *
     * @param source The [FileSource] to save.
     */
    private fun saveMedia(source: FileSource) {
        // Without a permission launcher, the stream is closed and the method returns. `return
        // source.content.close()` compiles because close returns Unit, which matches this method's
        // return type.
        Permissions.STORAGE.request((permissionRequestLauncherOwner ?: return source.content.close()).permissionRequestLauncher) {
            if (it.allGranted()) {
                // On the granted branch the open stream is handed to FileStorageManager.save. The
                // success toast shortens the name with Utils.ellipsize(name, 20, 10).
                val uri = FileStorageManager.getInstance().save(
                    source.content,
                    source.fileName,
                    4,
                    0,
                )
                if (uri != null) {
                    ToastUtil.longToast(
                        R.string.file_saved_to_downloads,
                        Utils.ellipsize(source.fileName, 20, 10)
                    )
                } else {
                    ToastUtil.longToast(R.string.file_corrupted_not_supported)
                }
            } else {
                // On denial nothing else will read the stream, so it is closed here.
                source.content.close()
                ToastUtil.longToast(cz.dorvezo.gui.R.string.permission_storage_denied)
            }
        }
    }

    /**
     * Saves the file to the cache directory.
     *
     * @param source The [FileSource] to save.
     * @return The [Uri] of the saved file or `null` if the file could not be saved.
     */
    private fun saveToCache(source: FileSource): Uri? {
        val cache = FileStorageManager.getInstance()
        // The cache name is the sha256 plus the text after the last '.' in the name. Example:
        // "report.pdf" with hash h gives "h.pdf". A name without a dot, such as "notes", gives
        // "h.notes", because substringAfterLast returns the whole string when the delimiter is
        // missing.
        val cacheFile = cache.getCacheFile(
            KEY,
            "${source.fileInfo.sha256}.${source.fileInfo.name.substringAfterLast('.')}"
        )
        // An existing cache file is reused and the new stream is closed unread, since a matching
        // sha256 is treated as the same content.
        if (!cacheFile.exists()) {
            FileUtil.makeParentDirs(cacheFile)
            cacheFile.createNewFile()
            runCatching {
                cacheFile.outputStream().use { output ->
                    source.content.use { input -> input.copyTo(output) }
                }
            }.onFailure {
                // Deleting the partial file matters: otherwise the exists check would reuse
                // truncated content on the next open.
                cacheFile.delete()
                return null
            }
        } else {
            source.content.close()
        }
        return cache.getUri(cacheFile)
    }

    /**
     * Pairs a descriptor with its still-open stream. The getters read the descriptor on every
     * access.
     */
    private data class FileSource(
        val fileInfo: IPCFileOpenDescriptor,
        val content: InputStream,
    ) {
        val fileName
            get() = fileInfo.name

        val mimeType
            get() = fileInfo.mimeType

        val fileSize
            get() = fileInfo.size
    }

    companion object {
        /**
         * Passed to getCacheFile for every file cached here, so all files opened through this
         * class share it.
         */
        private const val KEY = "_ipc_open_file_"
    }
}
