/*
 * Suspend callable that registers the HeadsetPlugReceiver with the application through
 * registerAndAwait; the scope argument is ignored.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import kotlinx.coroutines.CoroutineScope

internal class ApplicationStartLambda(
    private val installer: HeadsetPlugReceiver,
    private val application: Application,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        installer.registerAndAwait(application)
    }
}
