/*
 * Declares what a route picker needs from the meeting: the list of available routes, a media
 * device type as LiveData, the active route's index, and registering and removing device-change
 * observers.
 */
package cz.dorvezo.cloudsoftphone.chime.controller

import androidx.lifecycle.LiveData
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

/**
 * The meeting's audio routes, for the route picker.
 */
interface AudioRouteController {
    fun getAudioRoutes(): List<MediaDeviceType>

    fun getMediaDeviceType(): LiveData<MediaDeviceType>

    fun getActiveAudioRouteIndex(): Int

    fun addDeviceChangeObserver(deviceChangeObserver: DeviceChangeObserver)

    fun removeDeviceChangeObserver(deviceChangeObserver: DeviceChangeObserver)
}
