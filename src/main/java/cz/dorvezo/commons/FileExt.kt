package cz.dorvezo.commons

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Takes content [uri] and returns corresponding file name
 */
fun Context.getFileNameFromUri(uri: Uri): String? {
    // Only content URIs are queried. Any other scheme, a missing cursor, an empty cursor or a
    // failed query falls through to the last path segment.
    if ("content" == uri.scheme) {
        // android content uri
        try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                .use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        val attachmentName =
                            cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                        // An empty display name returns null rather than falling back to the path
                        // segment.
                        return if (!TextUtils.isEmpty(attachmentName)) {
                            parseFileName(this, attachmentName, uri)
                        } else {
                            null
                        }
                    }
                }
        } catch (e: Exception) {
            // fall back to the last path segment below
        }
    }
    // there is no control on attachment name, it's just for display purpose
    return uri.lastPathSegment
}

fun parseFileName(context: Context, rawName: String, uri: Uri): String {
    // Splitting on dots and dropping trailing empties treats "report." as having no extension (one
    // token) and ".bashrc" as having one (two tokens).
    val token = rawName.split(".".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    // filename with extension already
    if (token.size >= 2) return rawName
    // With no extension in the name, one is added from the URI's MIME type. If no type is found,
    // the name is returned unchanged. At or below API 26 that type comes from this very name, which
    // has none, so the name is returned as it is.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) return rawName
    context.getMimeType(uri)?.let { mimeType ->
        return parseFileName(rawName, mimeType)
    }
    return rawName
}

fun parseFileName(rawName: String, mimeType: String): String {
    val token = rawName.split(".".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // Example: "photo" with "image/png" becomes "photo.png". A name that already has an extension,
    // or a type MimeTypeMap cannot map, is returned as given.
    if (token.size < 2) {
        val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        if (!TextUtils.isEmpty(fileExtension)) {
            return java.lang.String.format("%s.%s", rawName, fileExtension)
        }
    }
    return rawName
}

/**
 * Gets mime type from [uri]. If API is newer then 26 then the method uses [ContentResolver.getType] because it returns
 * a correct result. In order to get a mime type on older versions, we first need to get a file name and then
 * find the mime type by looking at the extension.
 */
fun Context.getMimeType(contentUri: Uri): String? {
    // Above API 26 the resolver's type is used. At or below it, the type is derived from the file
    // name's extension.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
        contentResolver.getType(contentUri)
    } else {
        val filename = getFileNameFromUri(contentUri) ?: return null
        getMimeType(filename)
    }
}

/**
 * @return mime type for [fileName] based on the extension or default mime type which is `application/octet-stream`;
 */
fun getMimeType(fileName: String): String {
    val extension = getFileExtension(fileName)
    var result: String? = null
    if (extension.isNotEmpty()) {
        // These extensions are mapped here before MimeTypeMap is consulted.
        result = when (extension) {
            "ogg" -> "audio/ogg"
            "log" -> "text/plain"
            "heif" -> "image/heif"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }
    // No extension or an unmapped one falls back to "application/octet-stream", so the result is
    // never null or empty.
    return when {
        !TextUtils.isEmpty(result) -> result!!
        else -> "application/octet-stream"
    }
}

fun getFileExtension(filename: String): String {
    if (TextUtils.isEmpty(filename)) {
        return ""
    }
    val dotIndex = filename.lastIndexOf(".")
    val lastSeparatorIndex = filename.lastIndexOf(File.separator)
    // Example: "archive.tar.gz" gives "gz". A name with no dot gives "".
    return if (dotIndex >= 0 && dotIndex > lastSeparatorIndex) {
        filename.substring(dotIndex).replace(".", "")
    } else {
        ""
    }
}
