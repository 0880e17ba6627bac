/*
 * Tracks which audio outputs a call can use and which one is active, and publishes both as state
 * flows. Selecting an endpoint sets the AudioManager speakerphone and Bluetooth SCO flags, then
 * reloadAudioEndpoints rebuilds the list and derives the current endpoint from those flags and the
 * stored requests. The coroutines launched in init hand this router to the sink and SCO observers,
 * which share requestedEndpoint and bluetoothEndpoint with selectEndpoint. Turning on Bluetooth
 * waits up to two seconds for SCO to connect before committing to it.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioManager
import cz.dorvezo.commons.audio.AudioDeviceSinkObserver
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.seconds

/** Keeps track of the available audio endpoints and the currently selected one. */
internal class AudioEndpointRouter(
    context: Application,
    private val scope: CoroutineScope,
    internal val audioManager: AudioManager,
    private val endpointFilter: WearableAudioFilter
) : AudioEndpointController {

    internal val scoController = AudioRoutingManager(context, scope, audioManager)
    // State
    internal val currentEndpointState = MutableStateFlow<AudioEndpoint?>(null)

    /**
     * Held as a Set, so a duplicate endpoint appears once; availableAudioEndpoints exposes it
     * through SortedAudioEndpointFlow as a list.
     */
    private val availableEndpointsState = MutableStateFlow<Set<AudioEndpoint>>(emptySet())

    // Endpoint we requested to be used. In some cases, this might not be actually used - some endpoints might be
    // unavailable at the moment, but we keep this knowledge and it's used in case it suddenly becomes available again.
    internal var requestedEndpoint: AudioEndpoint? = null

    // Bluetooth that was currently connected.
    internal var bluetoothEndpoint: AudioEndpoint? = null

    // Flows
    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> =
        SortedAudioEndpointFlow(availableEndpointsState)
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    /**
     * The same MutableStateFlow instance as currentEndpointState, so a write to either is seen
     * through both.
     */
    override val currentAudioEndpoint: MutableStateFlow<AudioEndpoint?> =
        currentEndpointState

    // Local 'real' endpoints.
    internal val receiverEndpoint: AudioEndpointImpl = AudioEndpointImpl(
        "Receiver",
        null,
        AudioEndpoint.Type.Receiver,
        false,
        AudioEndpointImpl.BackingObject.BackingLegacyType(AudioOutput.Receiver),
    )
    internal val speakerEndpoint: AudioEndpointImpl = AudioEndpointImpl(
        "Speaker",
        null,
        AudioEndpoint.Type.Speaker,
        false,
        AudioEndpointImpl.BackingObject.BackingLegacyType(AudioOutput.Speaker),
    )

    init {
        // One observer is shared by the registration and Bluetooth tracking coroutines.
        val sinkObserver = AudioDeviceSinkObserver(audioManager)
        scope.launch(block = AudioSinkRegistrationLambda(sinkObserver))
        // Track the connected bluetooth device and refresh the endpoints whenever it changes.
        scope.launch(block = BluetoothDeviceTracker(sinkObserver, this))
        scope.launch { ScoStateObserver(this@AudioEndpointRouter)() }
    }

    /**
     * requestedEndpoint is cleared first and is not set again for Bluetooth, so after a Bluetooth
     * selection the current endpoint comes only from isBluetoothScoOn. For example, if SCO does
     * not connect within two seconds, speakerphone is off and nothing is requested, so the reload
     * falls back to the receiver.
     */
    override suspend fun selectEndpoint(endpoint: AudioEndpoint?) {
        requestedEndpoint = null
        when (endpoint?.type) {
            AudioEndpoint.Type.Speaker -> {
                audioManager.isSpeakerphoneOn = true
                disableBluetoothSco()
                requestedEndpoint = endpoint
            }
            AudioEndpoint.Type.Bluetooth -> {
                audioManager.isSpeakerphoneOn = false
                // Suspends for up to two seconds while SCO connects.
                startBluetoothSco()
            }
            AudioEndpoint.Type.Streaming,
            AudioEndpoint.Type.Receiver,
            AudioEndpoint.Type.Headset,
            AudioEndpoint.Type.Unknown,
            null -> {
                // A null selection takes this path too, so clearing the choice turns both
                // speakerphone and SCO off and leaves requestedEndpoint null.
                audioManager.isSpeakerphoneOn = false
                disableBluetoothSco()
                requestedEndpoint = endpoint
            }
        }
        // Runs even when startBluetoothSco returned early, so the published state always reflects
        // the AudioManager flags after the attempt.
        reloadAudioEndpoints()
    }

    override fun reloadAudioEndpoints() {
        val endpoints = mutableListOf<AudioEndpoint>()
        endpoints.add(receiverEndpoint)
        endpoints.add(speakerEndpoint)
        // The Bluetooth endpoint is listed only when SCO is available off call and a device is
        // being tracked.
        if (audioManager.isBluetoothScoAvailableOffCall) {
            bluetoothEndpoint?.let { endpoints += it }
        }
        val filteredEndpoints = endpointFilter.removeSelfNamedBluetooth(endpoints)
        availableEndpointsState.value = filteredEndpoints.toSet()

        // Priority is the Bluetooth device when SCO is on, then the requested endpoint, then
        // speaker or receiver by the speakerphone flag. With SCO on but no tracked device, the
        // first step yields null and the request is used.
        val current =
            // Prefer to use bluetooth if it is on, otherwise the requested endpoint.
            if (audioManager.isBluetoothScoOn) {
                bluetoothEndpoint
            } else {
                null
            } ?: requestedEndpoint
            // Fall back to one of the local endpoints.
            ?: if (audioManager.isSpeakerphoneOn) {
                speakerEndpoint
            } else {
                receiverEndpoint
            }

        // The final fallback is never null, so every reload logs and assigns. StateFlow drops an
        // assignment equal to the current value.
        current?.let {
            TelecomAeclLogs.log.info("Current audio device changed: %s", it)
            currentEndpointState.value = it
        }
    }

    private suspend fun startBluetoothSco() {
        if (!audioManager.isBluetoothScoAvailableOffCall) {
            TelecomAeclLogs.log.warning("Bluetooth SCO is not available off call")
            return
        }

        try {
            audioManager.startBluetoothSco()
        } catch (error: Throwable) {
            TelecomAeclLogs.log.warning("Failed to start Bluetooth SCO: %s", error)
            return
        }

        // If SCO does not connect in time, it is stopped so it is not left half connecting.
        val connected = awaitBluetoothSco()
        if (!connected) {
            TelecomAeclLogs.log.warning("Timeout while waiting for Bluetooth SCO to connect")
            try {
                audioManager.stopBluetoothSco()
            } catch (error: Throwable) {
                TelecomAeclLogs.log.warning("Failed to stop Bluetooth SCO: %s", error)
            }
            return
        }

        try {
            // A failure here is only logged. The following reload then reads isBluetoothScoOn and
            // picks the endpoint to match.
            audioManager.isBluetoothScoOn = true
        } catch (error: Throwable) {
            TelecomAeclLogs.log.warning("Failed to enable Bluetooth SCO: %s", error)
        }
    }

    private suspend fun awaitBluetoothSco(): Boolean {
        // The deferred is a child of the scope's job, so cancelling the scope also ends the wait.
        val completable = CompletableDeferred<Boolean>(scope.coroutineContext.job)

        // The timer and ConnectionWaiter race on one deferred. Whichever completes first sets the
        // result, and the later completion has no effect.
        val automaticInterruption = scope.launch {
            delay(2.seconds)
            completable.complete(false)
        }

        val connectionWaiter = scope.launch {
            ConnectionWaiter(this@AudioEndpointRouter, completable).await()
        }

        val result = completable.await()
        // Both helpers are cancelled once a result arrives, so neither keeps running after the
        // wait.
        automaticInterruption.cancel()
        connectionWaiter.cancel()
        return result
    }

    /**
     * Each step has its own try, so a failure to clear the flag still lets stopBluetoothSco run.
     */
    private fun disableBluetoothSco() {
        try {
            audioManager.isBluetoothScoOn = false
        } catch (error: Throwable) {
            TelecomAeclLogs.log.warning("Failed to disable Bluetooth SCO: %s", error)
        }
        try {
            audioManager.stopBluetoothSco()
        } catch (error: Throwable) {
            TelecomAeclLogs.log.warning("Failed to stop Bluetooth SCO: %s", error)
        }
    }

    companion object
}
