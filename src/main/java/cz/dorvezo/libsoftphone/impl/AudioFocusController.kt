/*
 * Manages audio focus for ringing and active calls through AudioManager. It hands endpoint routing
 * to a WearableAudioController built from the same scope and AudioManager. Endpoint state is
 * exposed through that controller's StateFlows, and waitForAudioEndpoint selects an endpoint and
 * then watches currentEndpoint for a change, within a timeout. startFocusRequest makes the focus
 * request at once and returns a Job in the given scope. Focus is abandoned only when that Job is
 * cancelled.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

import androidx.core.content.getSystemService

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile

internal class AudioFocusController(
    context: Application,
    _coroutineScope: CoroutineScope,
    audioEndpointFilter: WearableAudioFilter,
) {
    private val scope: CoroutineScope = _coroutineScope
    internal var focusJob: Job? = null
    /**
     * Throws at construction if the system returns no AudioManager.
     */
    internal val audioManager: AudioManager = context.getSystemService<AudioManager>()!!

    internal val focusState = MutableStateFlow(FocusState.Idle)
    private val endpointManager: WearableAudioController

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this must
        // stay above currentEndpoint and availableEndpoints. Moving those properties above this
        // block would read endpointManager before it is set.
        endpointManager = WearableAudioController.create(
            context,
            scope,
            audioManager,
            audioEndpointFilter
        )
    }

    /** The endpoint controller, as the emulated strategy reaches it: device-change events, reload and the list it writes. */
    internal val receiverRegistrar: WearableAudioController get() = endpointManager
    internal val audioEndpointProvider: WearableAudioController get() = endpointManager
    internal val internalAvailableEndpoints get() = endpointManager.internalAvailableEndpoints

    val currentEndpoint: StateFlow<AudioEndpoint?> = endpointManager.currentAudioEndpoint
    val availableEndpoints: StateFlow<List<AudioEndpoint>> = endpointManager.availableAudioEndpoints

    /**
     * Routes to [endpoint] (null gives the routing back to the system) without waiting for the
     * route to change.
     */
    fun applyEndpoint(endpoint: AudioEndpoint?) {
        endpointManager.selectEndpoint(endpoint)
    }

    suspend fun waitForAudioEndpoint(endpoint: AudioEndpoint?): Boolean {
        log.info("Requesting audio endpoint change to: %s", endpoint?.name ?: "default")
        try {
            // After 2 seconds this yields null instead of throwing, so a timeout never reaches the
            // CancellationException catch below.
            val success = withTimeoutOrNull(2.seconds) {
                val previousEndpoint = endpointManager.currentAudioEndpoint.value
                endpointManager.selectEndpoint(endpoint)
                // A null request counts as done right after selection. Otherwise the flow stops
                // once the value leaves previousEndpoint or equals the target, so asking for the
                // endpoint already in use finishes at once, and any change counts as success even
                // if it lands on another endpoint.
                if (endpoint == null) {
                    true
                } else {
                    // Wait until the current endpoint moves away from the previous one
                    currentEndpoint.takeWhile { it == previousEndpoint && it != endpoint }.cancellable().collect()
                }
            }
            // Both branches produce a non-null value (true or the Unit from collect), so null here
            // means only a timeout.
            if (success == null) {
                log.warning("Audio endpoint change timed out")
                return false
            }
            log.info("Audio endpoint changed to: %s", endpointManager.currentAudioEndpoint.value?.name ?: "default")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.error("Error while waiting for audio endpoint change: %s", e)
            return false
        }
        return true
    }

    /**
     * For Idle, no focus is requested. Ringing requests focus once and returns a job that holds
     * it. InCall returns a job that requests focus again after every loss. The caller must cancel
     * the returned job to stop it and give the focus back.
     */
    fun startFocusRequest(mode: FocusState): Job? {
        // Every request asks for full gain; the mode only changes usage and content type.
        val gainType = AudioFocusGainType.Gain
        if (mode == FocusState.Idle) {
            return null
        }

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(
                if (mode === FocusState.Ringing) AudioStreamUsage.NotificationRingtone.value
                else AudioStreamUsage.VoiceCommunication.value
            )
            .setContentType(
                if (mode === FocusState.Ringing) AudioAttributes.CONTENT_TYPE_SONIFICATION
                else AudioAttributes.CONTENT_TYPE_SPEECH
            )
            .build()

        // Unlimited capacity means trySend inside the system callback never fails for lack of
        // room.
        val focusListener = Channel<FocusChange>(Channel.UNLIMITED)
        val focusRequest = AudioFocusRequest.Builder(gainType.value)
            .setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(false)
            .setOnAudioFocusChangeListener { change ->
                when (change) {
                    // Focus change codes other than these four are dropped.
                    AudioManager.AUDIOFOCUS_GAIN -> focusListener.trySend(FocusChange.GainFocus)
                    AudioManager.AUDIOFOCUS_LOSS -> focusListener.trySend(FocusChange.LossFocus)
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> focusListener.trySend(FocusChange.TransientLossFocus)
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> focusListener.trySend(FocusChange.TransientCanDuckFocus)
                }
            }
            .build()

        audioManager.requestAudioFocus(focusRequest)

        // Both jobs run in the shared scope, so cancelling that scope also abandons the focus
        // request.
        return if (mode == FocusState.Ringing) {
            // For ringing, we want passive focus - no need for aggressive regain
            scope.launch {
                try {
                    awaitCancellation()
                } finally {
                    audioManager.abandonAudioFocusRequest(focusRequest)
                }
            }
        } else {
            // For in-call, we want to aggressively regain focus
            scope.launch {
                try {
                    // Nothing closes the channel, so this loop ends only when the job is
                    // cancelled. Every loss, transient or not, triggers an immediate new request
                    // with the same focusRequest.
                    for (change in focusListener) {
                        when (change) {
                            FocusChange.GainFocus -> {}
                            FocusChange.LossFocus,
                            FocusChange.TransientLossFocus,
                            FocusChange.TransientCanDuckFocus -> {
                                log.info("Regaining audio focus aggressively for mode %s", mode.name)
                                // A refused request is only logged, and the loop goes on waiting
                                // for the next change.
                                val result = audioManager.requestAudioFocus(focusRequest)
                                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                                    log.warning("Audio focus request was not granted: %d", result)
                            }
                        }
                    }
                } finally {
                    audioManager.abandonAudioFocusRequest(focusRequest)
                }
            }
        }
    }

    companion object {}

    sealed interface FocusChange {
        object GainFocus : FocusChange
        object LossFocus : FocusChange
        object TransientLossFocus : FocusChange
        object TransientCanDuckFocus : FocusChange
    }

    enum class FocusState {
        Idle,
        Ringing,
        InCall
    }

}
