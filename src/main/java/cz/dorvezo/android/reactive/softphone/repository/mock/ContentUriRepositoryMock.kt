package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Context
import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.ContentUriRepository
import cz.dorvezo.android.reactive.softphone.repository.data.asset.ContentRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.InputStream
import javax.inject.Inject

class ContentUriRepositoryMock @Inject constructor(
    @ApplicationContext private val context: Context
) : ContentUriRepository {
    override fun isValidContentUri(uri: String): Boolean {
        return uri.startsWith("appcontent://")
    }

    override fun getMimeType(uri: String): String? {
        return when {
            uri.endsWith(".png") -> "image/png"
            // Matching is case-sensitive, so a URI ending in ".JPG" gets null.
            uri.endsWith(".jpg") || uri.endsWith(".jpeg") -> "image/jpeg"
            uri.endsWith(".gif") -> "image/gif"
            uri.endsWith(".txt") -> "text/plain"
            uri.endsWith(".pdf") -> "application/pdf"
            else -> null
        }
    }

    override fun getContent(key: ContentRequest): InputStream? {
        val uri = Uri.parse(key.contentUri)
        // Uri.parse does not check the string. openInputStream throws FileNotFoundException when
        // the provider cannot open the URI, and the caller must close the returned stream.
        return context.contentResolver.openInputStream(uri)
    }
}
