package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.asset.ContentRequest
import java.io.InputStream

/**
 * Provides access to files provided via content URIs.
 */
interface ContentUriRepository {
    /**
     * Opens and returns an [InputStream] for the content described by [key].
     */
    fun getContent(key: ContentRequest): InputStream?

    /**
     * Returns the MIME type of the content at the given [uri].
     */
    fun getMimeType(uri: String): String?

    /**
     * Checks whether the given content [uri] is valid.
     */
    fun isValidContentUri(uri: String): Boolean
}
