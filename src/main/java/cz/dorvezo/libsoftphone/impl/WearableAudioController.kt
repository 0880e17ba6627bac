/*
 * Tracks the available and current call audio endpoints straight from AudioManager, and routes
 * audio to a chosen endpoint. A device callback on the main looper lists the endpoints again and
 * signals audioEndpointsChanged, and on Android S and later a communication-device listener also
 * refreshes the current endpoint. The current endpoint is always looked up in the cached available
 * list, so listing must come before reading. selectEndpoint uses the communication-device API on S
 * and later, and the deprecated speakerphone and SCO flags before that. Instances come only from
 * create, which runs start once.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl.AudioEndpointConverters.toAudioDeviceInfo
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Audio endpoints of calls routed without Telecom, read from and set on [AudioManager] directly.
 * Self-named Bluetooth endpoints (the phone itself) are filtered out of the available list.
 */
internal class WearableAudioController private constructor(
    private val context: Application,
    private val scope: CoroutineScope,
    private val audioManager: AudioManager,
    private val audioEndpointFilter: WearableAudioFilter,
) {
    /** Written by whoever lists the endpoints (this controller or the emulated strategy). */
    internal val internalAvailableEndpoints = MutableStateFlow<List<AudioEndpoint>>(emptyList())
    val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> = internalAvailableEndpoints.asStateFlow()

    private val internalCurrentEndpoint = MutableStateFlow<AudioEndpoint?>(null)
    val currentAudioEndpoint: StateFlow<AudioEndpoint?> = internalCurrentEndpoint.asStateFlow()

    /** Emits when output devices are added or removed. */
    private val endpointsChanged =
        MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * replay = 1 lets a late subscriber see the last change, and DROP_OLDEST keeps tryEmit from
     * failing when nobody collects.
     */
    val audioEndpointsChanged: SharedFlow<Unit> = endpointsChanged.asSharedFlow()

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = onDevicesChanged()
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = onDevicesChanged()
    }

    private fun onDevicesChanged() {
        reloadAudioEndpoints()
        // tryEmit does not suspend, which suits a platform callback thread.
        endpointsChanged.tryEmit(Unit)
    }

    /** Lists the endpoints again and reads the current one. */
    fun reloadAudioEndpoints() {
        // The available list is written first because readCurrentEndpoint searches it.
        internalAvailableEndpoints.value =
            audioEndpointFilter.removeSelfNamedBluetooth(AudioEndpoint.getAllRouteEndpoints(audioManager))
        internalCurrentEndpoint.value = readCurrentEndpoint()
    }

    private fun readCurrentEndpoint(): AudioEndpoint? {
        val available = internalAvailableEndpoints.value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The current endpoint is the listed one whose id equals the communication device id
            // as text; a device missing from the filtered list gives null.
            val device = audioManager.communicationDevice ?: return null
            return available.firstOrNull { it.id == device.id.toString() }
        }
        @Suppress("DEPRECATION")
        val type = when {
            audioManager.isBluetoothScoOn -> AudioEndpoint.Type.Bluetooth
            audioManager.isSpeakerphoneOn -> AudioEndpoint.Type.Speaker
            available.any { it.type == AudioEndpoint.Type.Headset } -> AudioEndpoint.Type.Headset
            else -> AudioEndpoint.Type.Receiver
        }
        return available.firstOrNull { it.type == type }
    }

    /**
     * Routes communication audio to [endpoint]; null gives the routing back to the system.
     */
    fun selectEndpoint(endpoint: AudioEndpoint?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (endpoint == null) {
                audioManager.clearCommunicationDevice()
            } else if (!audioManager.setCommunicationDevice(endpoint.toAudioDeviceInfo())) {
                log.warning("Communication device %s was refused", endpoint)
                internalCurrentEndpoint.value = readCurrentEndpoint()
                return
            }
        } else {
            @Suppress("DEPRECATION")
            when (endpoint?.type) {
                AudioEndpoint.Type.Speaker -> {
                    audioManager.stopBluetoothSco()
                    audioManager.isBluetoothScoOn = false
                    audioManager.isSpeakerphoneOn = true
                }
                AudioEndpoint.Type.Bluetooth -> {
                    audioManager.isSpeakerphoneOn = false
                    audioManager.startBluetoothSco()
                    audioManager.isBluetoothScoOn = true
                }
                else -> {
                    audioManager.stopBluetoothSco()
                    audioManager.isBluetoothScoOn = false
                    audioManager.isSpeakerphoneOn = false
                }
            }
        }
        // After a successful selection the request is taken as current. For null, the device the
        // system chose is read back.
        internalCurrentEndpoint.value = endpoint ?: readCurrentEndpoint()
    }

    private fun start() {
        // Additions and removals alike lead to a full new listing.
        audioManager.registerAudioDeviceCallback(deviceCallback, Handler(context.mainLooper))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The listener runs in a child coroutine while this one drains its events. Each change
            // re-reads only the current endpoint, not the available list.
            scope.launch {
                val listener = CommunicationDeviceListener()
                launch { listener.listenForDeviceChanges(context, audioManager) }
                for (change in listener.events) {
                    internalCurrentEndpoint.value = readCurrentEndpoint()
                }
            }
        }
        // Listing happens after the callback is registered, so a device change between the two is
        // still caught by the callback.
        reloadAudioEndpoints()
    }

    companion object {
        private val log = cz.dorvezo.ali.Log(WearableAudioController::class.java)

        /**
         * Builds the controller, lists the endpoints and starts following device changes.
         */
        fun create(
            context: Application,
            scope: CoroutineScope,
            audioManager: AudioManager,
            audioEndpointFilter: WearableAudioFilter,
        ): WearableAudioController =
            WearableAudioController(context, scope, audioManager, audioEndpointFilter).also { it.start() }
    }
}
