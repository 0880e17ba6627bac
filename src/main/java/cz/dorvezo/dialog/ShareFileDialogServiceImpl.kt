/*
 * Shares a file by moving it into the cache through FileStorageManager and passing the resulting
 * URI to Util.shareFile, with this service as the caller.
 */
package cz.dorvezo.dialog

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.Util

internal class ShareFileDialogServiceImpl : ApplicationServices.ServiceImpl(), ShareFileDialogService {
    companion object {
        private val LOG = Log(ShareFileDialogServiceImpl::class.java)
    }

    override fun showShareFileDialog(request: ShareFileDialogService.ShareFileRequest) {
        // The file is moved into the cache under its own name. A null result logs an error and
        // returns without showing any dialog.
        val filestorage = FileStorageManager.getInstance().moveToCache(request.file, request.file.name)
        if (filestorage == null) {
            LOG.error("Failed to get URI for file: ${request.file}")
            return
        }
        val shareRequest = Util.ShareFileRequest.Builder()
            .setUri(filestorage)

        // A title and MIME type are set on the builder only when the request supplies them.
        request.title?.let {
            shareRequest.setTitle(it)
        }
        request.contentType?.let {
            shareRequest.setMimeType(it.toString())
        }
        Util.shareFile(this, shareRequest.build())
    }
}
