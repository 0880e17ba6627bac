/*
 * Declares a persistent application service that shows a share dialog for a file.
 */
package cz.dorvezo.dialog

import cz.dorvezo.data.MimeType
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import java.io.File

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface ShareFileDialogService : ApplicationServices.Service {
    fun showShareFileDialog(request: ShareFileRequest)

    /**
     * Only file is required. A null title, description or contentType means that detail is not
     * provided.
     */
    data class ShareFileRequest(
        val title: String?,
        val description: String?,
        val contentType: MimeType?,
        val file: File,
    )
}
