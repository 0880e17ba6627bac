/*
 * Keeps the state of the call audio routing: which endpoint is in use and which output devices
 * exist. The constructor builds two state flows; the available-endpoint list is derived from the
 * raw device set and shared eagerly in the given scope. The init block then launches four
 * coroutines, each given this manager, to set up the initial route, observe communication-device
 * changes, register for device callbacks and collect device events. Callers change the route
 * through selectEndpoint, and reloadAudioEndpoints asks the device observer to refresh.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.media.AudioDeviceInfo
import android.media.AudioManager
import cz.dorvezo.commons.audio.AudioDeviceSinkObserver
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioEndpointImpl
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class AudioEndpointManager(
    context: Application,
    coroutineScope: CoroutineScope,
    _audioManager: AudioManager,
    _audioEndpointFilter: WearableAudioFilter,
) : AudioEndpointController {

    internal val audioManager: AudioManager = _audioManager
    internal val endpointFilter: WearableAudioFilter = _audioEndpointFilter

    internal val deviceObserver: AudioDeviceSinkObserver = AudioDeviceSinkObserver(audioManager)

    /**
     * Starts as null and is the same flow exposed as currentAudioEndpoint, so a write through
     * either name is seen through both.
     */
    internal val selectedEndpoint = MutableStateFlow<AudioEndpoint?>(null)
    internal val availableDevices = MutableStateFlow<Set<AudioDeviceInfo>>(emptySet())

    override val currentAudioEndpoint: MutableStateFlow<AudioEndpoint?>
        get() = selectedEndpoint
    /**
     * Eager sharing starts collecting at construction, so the list stays current with no
     * subscribers; it reads as empty until the first emission.
     */
    override val availableAudioEndpoints: StateFlow<List<AudioEndpoint>> =
        AudioDeviceEndpointListFlow(availableDevices, this).stateIn(
            scope = coroutineScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList()
        )

    /**
     * Property initializers and init blocks run in declaration order, so placing this block last
     * means the launched coroutines receive this with every field already set.
     */
    init {
        // A single listener instance is shared by the route initializer and the observer.
        val listener = CommunicationDeviceListener()

        coroutineScope.launch { AudioRouteInitializer(listener, context, this@AudioEndpointManager).initialize() }
        coroutineScope.launch { CommunicationDeviceObserver(listener, this@AudioEndpointManager).observe() }
        coroutineScope.launch { AudioDeviceRegistration(this@AudioEndpointManager).register() }
        coroutineScope.launch { AudioDeviceEventCollector(this@AudioEndpointManager).collect() }
    }

    override suspend fun selectEndpoint(endpoint: AudioEndpoint?) {
        // A null endpoint clears the chosen device, returning the platform to its default
        // communication routing.
        if (endpoint == null) {
            log.info("Switching to default communication device")
            audioManager.clearCommunicationDevice()
        } else {
            log.info("Switching to communication device: %s", endpoint)
            // The converter object supplies the toAudioDeviceInfo extension, which is only visible
            // inside this with block.
            val deviceInfo = with(AudioEndpointImpl.AudioEndpointConverters) {
                endpoint.toAudioDeviceInfo()
            }
            audioManager.setCommunicationDevice(deviceInfo)
        }
    }

    override fun reloadAudioEndpoints() {
        deviceObserver.reloadAudioEndpoints()
    }

    companion object
}
