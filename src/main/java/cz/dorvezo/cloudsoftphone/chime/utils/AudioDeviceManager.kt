/*
 * Tracks and switches the audio output of a Chime meeting session. Every device list comes from
 * getAudioDevices, which drops OTHER devices and sorts by order. The active device is read from
 * the facade first, falling back to the last device this class chose. Each switch goes through
 * switchAudio(device), which reports the new device type to callback. A switch made by the user is
 * remembered, so reconfigureActiveAudioDevice can keep it when the device list changes.
 */
package cz.dorvezo.cloudsoftphone.chime.utils

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

class AudioDeviceManager(
    private val audioVideo: AudioVideoFacade, private val callback: (MediaDeviceType) -> Unit
) {

    /**
     * Last device passed to setActiveAudioDevice, used only when the facade reports no active
     * device.
     */
    private var currentActiveAudioDevice: MediaDevice? = null
    /**
     * Set only by switches made with changedByUser, and cleared by reconfigureActiveAudioDevice
     * once that choice is no longer the active device.
     */
    private var userSelectedDevice: MediaDevice? = null

    fun getActiveAudioDevice(): MediaDevice? {
        return audioVideo.activeAudioDevice ?: currentActiveAudioDevice
    }

    fun setActiveAudioDevice(mediaDevice: MediaDevice) {
        currentActiveAudioDevice = mediaDevice
    }

    fun reconfigureActiveAudioDevice() {
        val audioDevices = getAudioDevices()
        val userSelectedAudioDevices =
            audioDevices.filter { it.type == userSelectedDevice?.type }
        // Keeps the user's choice while the first listed device of its type is still active, and
        // only re-announces its type. Otherwise it falls back to the lowest-order device,
        // switching only if that device isn't already active. With no user choice the filter
        // matches nothing, because no device type equals null.
        if (userSelectedAudioDevices.isNotEmpty() && userSelectedAudioDevices[0] == getActiveAudioDevice()) {
            callback(userSelectedAudioDevices[0].type)
        } else {
            userSelectedDevice = null
            if (audioDevices.isNotEmpty() && audioDevices[0] != getActiveAudioDevice()) {
                callback(audioDevices[0].type)
                switchAudio(audioDevices[0])
            }
        }
    }

    fun switchAudio() {
        val audioDevices = getAudioDevices()
        val notActiveAudioDevices =
            audioDevices.filter { it != getActiveAudioDevice() }
        if (notActiveAudioDevices.isNotEmpty() && notActiveAudioDevices[0] != getActiveAudioDevice()) {
            switchAudio(notActiveAudioDevices[0], true)
        }
    }

    fun switchAudio(audioDevice: MediaDevice, changedByUser: Boolean = false) {
        if (changedByUser) {
            this.userSelectedDevice = audioDevice
        }
        audioVideo.chooseAudioDevice(audioDevice)
        setActiveAudioDevice(audioDevice)
        callback(audioDevice.type)
    }

    fun getInactiveAudioRoute(): MediaDeviceType {
        val notActiveAudioDevices =
            getAudioDevices().filter { it != getActiveAudioDevice() }
        // Only a single alternative gives a route: with devices A (active) and B it returns B's
        // type, but with one device or three it returns OTHER.
        if (notActiveAudioDevices.isNotEmpty() && notActiveAudioDevices.size == 1) {
            return notActiveAudioDevices[0].type
        }
        return MediaDeviceType.OTHER
    }

    fun getAudioRoutes(): List<MediaDeviceType> {
        return getAudioDevices().map { it.type }
    }

    fun getActiveAudioRouteIndex(): Int {
        val audioDevices = getAudioDevices()
        // Index within the filtered, sorted list, or -1 when the active device is not in it.
        return audioDevices.indexOf(getActiveAudioDevice())
    }

    private fun getAudioDevices(): List<MediaDevice> {
        val devices = audioVideo.listAudioDevices().filter {
            it.type != MediaDeviceType.OTHER
        }
        // Ascending order puts the lowest order value first, and reconfigureActiveAudioDevice
        // treats that device as the default.
        return devices.sortedBy { it.order }
    }
}
