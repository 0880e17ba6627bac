package cz.dorvezo.data.contenturi

import android.net.Uri

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import java.io.InputStream

/**
 * Opens content URIs served by the engine.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface ContentUriResolverService : ApplicationServices.Service {
    /**
     * Resolves [uri] asynchronously; [onResult] gets the content or the failure. Disposing the
     * result drops the pending request.
     */
    fun resolveContentUri(uri: Uri, onResult: (Result<InputStream>) -> Unit): Disposable

    fun isValidContentUri(uri: Uri): Boolean
}
