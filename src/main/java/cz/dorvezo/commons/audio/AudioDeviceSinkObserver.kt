/*
 * Turns the audio manager's device callbacks into a stream of AudioDeviceEvent values that a
 * consumer reads from eventsChannel. register must run in a coroutine. It subscribes, emits the
 * current devices as an added event, then suspends until cancelled and unsubscribes. The callbacks
 * and reloadAudioEndpoints push filtered lists into the same unbounded channel, so none of them
 * suspends.
 */
package cz.dorvezo.commons.audio

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

class AudioDeviceSinkObserver (
    private val _audioManager: AudioManager,
) : AudioDeviceCallback() {

    /**
     * Unlimited capacity lets trySend queue every event without suspending, however slowly the
     * reader drains the channel.
     */
    private val _eventsChannel = Channel<AudioDeviceEvent>(capacity = Channel.UNLIMITED)

    val eventsChannel: ReceiveChannel<AudioDeviceEvent> = _eventsChannel

    /** Listen for events; cancel the calling coroutine to stop listening and free resources. */
    suspend fun register(): Nothing {
        try {
            // A null handler delivers the callbacks on the main looper's thread.
            _audioManager.registerAudioDeviceCallback(this, null)

            val currentDevicesSnapshot = getCurrentDevicesSnapshot()
            // The initial list goes out as an added event, not a snapshot, so the reader handles
            // it like newly connected devices.
            _eventsChannel.trySend(AudioDeviceEvent.AudioDevicesAdded(currentDevicesSnapshot))

            // awaitCancellation never returns. It throws CancellationException when the caller is
            // cancelled, and that exception runs the finally block.
            awaitCancellation()
        } finally {
            _audioManager.unregisterAudioDeviceCallback(this)
        }
    }


    fun reloadAudioEndpoints() {
        // Unlike register, this sends a snapshot event carrying the full current list rather than
        // a change.
        _eventsChannel.trySend(AudioDeviceEvent.AudioDevicesSnapshot(getCurrentDevicesSnapshot()))
    }

    private fun getCurrentDevicesSnapshot(): List<AudioDeviceInfo> {
        // On Android 12 and later the list holds communication devices filtered by isBogus. Older
        // versions take every output device and skip the isBogus filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return _audioManager.availableCommunicationDevices.filterNot {
                it.isBogus()
            }
        } else {
            return _audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).filterNotNull()
        }
    }

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        addedDevices ?: return
        val devices = addedDevices.filterNotNull().filterNot {
            it.isBogus()
        }
        // A null array, or one whose entries are all null or bogus, produces no event, so no empty
        // added list is sent.
        if (devices.isEmpty()) return

        _eventsChannel.trySend(AudioDeviceEvent.AudioDevicesAdded(devices))
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        removedDevices ?: return
        val devices = removedDevices.filterNotNull().filterNot {
            it.isBogus()
        }
        // Same filtering as additions: no event is sent for an empty filtered list.
        if (devices.isEmpty()) return
        _eventsChannel.trySend(AudioDeviceEvent.AudioDevicesRemoved(devices))
    }

    /** Non-sink devices and the listed device types are ignored. */
    private fun AudioDeviceInfo.isBogus(): Boolean {
        // Devices that are not sinks, such as input-only devices, are rejected before the type
        // check.
        if (!this.isSink) {
            return true
        }

        return when (this.type) {
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> true
            AudioDeviceInfo.TYPE_FM -> true
            AudioDeviceInfo.TYPE_BUILTIN_MIC -> true
            AudioDeviceInfo.TYPE_FM_TUNER -> true
            AudioDeviceInfo.TYPE_TV_TUNER -> true
            AudioDeviceInfo.TYPE_TELEPHONY -> true
            else -> false
        }
    }
}
