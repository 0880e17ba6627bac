/*
 * Copies a recording's response body into cache storage under the given file name and returns the
 * saved file's Uri.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.net.Uri
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import okhttp3.ResponseBody

internal fun saveRecordingToCache(
    responseBody: ResponseBody,
    fileName: String,
): Uri = responseBody.byteStream().use { inputStream ->
    checkNotNull(FileStorageManager.getInstance().saveToCache(inputStream, fileName)) { "Recording was not saved to cache" }
}
