/*
 * Passes Android content uris to the native resolver as strings and turns the native callback's
 * nullable data into a Kotlin Result for the caller. The native handle comes back as this
 * request's Disposable.
 */
package cz.dorvezo.data.contenturi

import android.net.Uri

import cz.dorvezo.commons.Disposable
import cz.dorvezo.data.contenturi.jni.ContentUriResolverServiceNative
import cz.dorvezo.startup.ApplicationServices

import java.io.InputStream

import kotlin.Result

/**
 * Service implementation which resolves android content uri via native code.
 */
internal class ContentUriResolverServiceImpl : ApplicationServices.ServiceImpl(), ContentUriResolverService {

    override fun resolveContentUri(
        uri: Uri,
        onResult: (Result<InputStream>) -> Unit
    ): Disposable {
        return ContentUriResolverServiceNative.resolveContentUri(
            uri = uri.toString()
        ) { deserializer ->
            val result = if (deserializer != null) {
                Result.success(deserializer)
            } else {
                // Native code gives no error detail on null, so the message names this class and
                // the uri.
                Result.failure(
                    Throwable("${this.javaClass.name}: Failed to resolve content uri $uri")
                )
            }
            onResult.invoke(result)
        }
    }

    /**
     * Validity is decided wholly by native code from the uri's string form.
     */
    override fun isValidContentUri(uri: Uri): Boolean {
        return ContentUriResolverServiceNative.isValidContentUri(
            uri = uri.toString()
        )
    }
}
