/*
 * Suspend callable that only calls register on the AudioDeviceSinkObserver; the passed scope is
 * ignored.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.commons.audio.AudioDeviceSinkObserver
import kotlinx.coroutines.CoroutineScope

internal class AudioSinkRegistrationLambda(
    private val observer: AudioDeviceSinkObserver,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        observer.register()
    }
}
