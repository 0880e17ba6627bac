/*
 * Events describing changes to audio devices: devices added, devices removed, or a full snapshot
 * of current devices, each carrying its device list.
 */
package cz.dorvezo.commons.audio

import android.media.AudioDeviceInfo

sealed interface AudioDeviceEvent {

    data class AudioDevicesAdded(val addedDevices: List<AudioDeviceInfo>) : AudioDeviceEvent

    data class AudioDevicesRemoved(val removedDevices: List<AudioDeviceInfo>) : AudioDeviceEvent

    data class AudioDevicesSnapshot(val devices: List<AudioDeviceInfo>) : AudioDeviceEvent

}
