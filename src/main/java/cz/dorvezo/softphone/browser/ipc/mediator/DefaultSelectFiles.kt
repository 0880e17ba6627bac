/*
 * Handles a native request to pick files. It opens the owner's file chooser, copies each chosen
 * content URI into a cache file, and reports the result to the native callback as accept, cancel
 * or fail. The callback is closed by `use` after the one call made for the request, whichever
 * branch runs.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.content.Context
import android.net.Uri
import cz.dorvezo.browser.FileChooserWebViewAdapter
import cz.dorvezo.browser.WebViewFileChooserParams
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.filestorage.FileUtil
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCFileSelectionDescriptor
import cz.dorvezo.util.FileChooser
import cz.dorvezo.util.FileChooser.Result.Error
import cz.dorvezo.util.FileChooser.Result.Success
import cz.dorvezo.util.FileChooserOwner
import java.io.FileOutputStream

class DefaultSelectFiles(
    private val context: Context,
    private val fileChooserOwner: FileChooserOwner
) : IPCCapability.SelectFiles {
    override fun onSelectFiles(
        mimeTypes: Array<out String>,
        maxFileCount: Int,
        callback: NativeFileSelectionResultCallback
    ) {
        // With no chooser available, the request is canceled at once and the callback is still
        // closed.
        val fileChooser = fileChooserOwner.fileChooser ?: return callback.use { it.cancel() }
        // A maxFileCount of exactly 1 maps to mode 0; any other value, such as 0 or 5, maps to 1.
        val params = WebViewFileChooserParams(arrayOf(*mimeTypes), if (maxFileCount == 1) 0 else 1, null)
        FileChooserWebViewAdapter.launchFileChooserForWebView(
            fileChooser,
            { result: FileChooser.Result? ->
                callback.use {
                    // Both a null result and Canceled cancel the request. NoneSelected accepts an
                    // empty list, and Unknown fails with the result's string form.
                    when (result) {
                        null -> callback.cancel()
                        is FileChooser.Result.Success -> callback.accept(getNativeDescriptors(result))
                        is FileChooser.Result.Error -> when (result) {
                            is Error.Canceled -> callback.cancel()
                            is Error.NoneSelected -> callback.accept(emptyList())
                            is Error.Unknown -> callback.fail(result.toString())
                        }
                    }
                }
            },
            params
        )
    }

    /**
     * Single gives a list of one or none. For Multiple, URIs that could not be copied are dropped,
     * so the list can be shorter than the selection.
     */
    private fun getNativeDescriptors(result: Success): List<NativeIPCFileSelectionDescriptor> {
        return when (result) {
            is Success.Single -> getNativeDescriptor(result.uri)?.let { listOf(it) } ?: emptyList()
            is Success.Multiple -> result.uris.mapNotNull { getNativeDescriptor(it) }
        }
    }

    /**
     * Returns null when no file name can be read from the URI or when saving its content fails.
     */
    private fun getNativeDescriptor(uri: Uri): NativeIPCFileSelectionDescriptor? {
        val fileName = FileUtil.getFileNameFromUri(context, uri) ?: return null
        val fileStorage = FileStorageManager.getInstance()

        val cacheFile = fileStorage.createCacheFile(fileName)
        // `use` closes the stream even on the early null return.
        FileOutputStream(cacheFile).use {
            if (!fileStorage.save(uri, it)) {
                return null
            }
        }

        return NativeIPCFileSelectionDescriptor(cacheFile)
    }
}
