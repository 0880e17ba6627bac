/*
 * Describes a media attachment by its URI and type, with an optional file name and size. Its id
 * defaults to the URI string.
 */
package cz.dorvezo.softphone.message.data

import android.net.Uri
import cz.dorvezo.libsoftphone.filestorage.FileUtil
import cz.dorvezo.libsoftphone.internal.MediaType

data class MediaItem(
    val uri: Uri,
    val mediaType: MediaType,
    val metaData: MetaData = MetaData(),
    val id: String = uri.toString()
) {
    data class MetaData(
        val fileName: String = "",
        val fileSize: Long = -1,
    ) {
        val fileExtension: String
            get() = FileUtil.getFileExtension(fileName)

        /**
         * Metadata counts as empty when either the name or the size is unset.
         */
        val isEmpty: Boolean
            get() = fileName.isEmpty() || fileSize == -1L
    }
}
