/*
 * Declares an audio-endpoint contract that exposes the endpoint list as a read-only state flow and
 * the current endpoint as a writable one, plus a factory that picks the implementation from the
 * device's SDK level.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager
import android.os.Build
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal interface AudioEndpointController {

    val availableAudioEndpoints: StateFlow<List<AudioEndpoint>>

    /**
     * Because this is mutable, any holder of the controller can write the current endpoint
     * directly, not only the implementation.
     */
    val currentAudioEndpoint: MutableStateFlow<AudioEndpoint?>

    suspend fun selectEndpoint(endpoint: AudioEndpoint?)

    fun reloadAudioEndpoints()

    object AudioEndpointControllerFactory {

        fun create(
            context: Application,
            coroutineScope: CoroutineScope,
            audioManager: AudioManager,
            audioEndpointFilter: WearableAudioFilter
        ): AudioEndpointController {
            val sdk = Build.VERSION.SDK_INT
            return when {
                // Android 12 (S) and newer get AudioEndpointManager, while any lower level, for
                // example SDK 30, falls through to AudioEndpointRouter; both receive the same four
                // arguments.
                sdk >= Build.VERSION_CODES.S -> {
                    AudioEndpointManager(
                        context,
                        coroutineScope,
                        audioManager,
                        audioEndpointFilter
                    )
                }

                else -> {
                    AudioEndpointRouter(
                        context,
                        coroutineScope,
                        audioManager,
                        audioEndpointFilter
                    )
                }
            }
        }
    }
}
