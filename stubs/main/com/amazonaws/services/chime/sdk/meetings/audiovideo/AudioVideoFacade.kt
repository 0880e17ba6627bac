// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.ActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver

/**
 * Controls the audio and video of a meeting session and reports its events to the observers added.
 */
interface AudioVideoFacade {
    val activeAudioDevice: MediaDevice?
    val activeCamera: MediaDevice?

    fun start()
    fun stop()
    fun startRemoteVideo()
    fun stopRemoteVideo()
    fun startLocalVideo()
    fun startLocalVideo(source: VideoSource)
    fun stopLocalVideo()
    fun pauseRemoteVideoTile(tileId: Int)
    fun resumeRemoteVideoTile(tileId: Int)
    fun bindVideoView(videoView: VideoRenderView, tileId: Int)
    fun unbindVideoView(tileId: Int)

    fun realtimeLocalMute(): Boolean
    fun realtimeLocalUnmute(): Boolean
    fun realtimeSetVoiceFocusEnabled(enabled: Boolean): Boolean
    fun realtimeIsVoiceFocusEnabled(): Boolean
    /** Sends [data] (a String, ByteArray or any object as its text) to the attendees on [topic]. */
    fun realtimeSendDataMessage(topic: String, data: Any, lifetimeMs: Int = 0)
    fun addRealtimeDataMessageObserver(topic: String, observer: DataMessageObserver)
    fun removeRealtimeDataMessageObserverFromTopic(topic: String)

    fun listAudioDevices(): List<MediaDevice>
    fun chooseAudioDevice(mediaDevice: MediaDevice)

    fun addAudioVideoObserver(observer: AudioVideoObserver)
    fun removeAudioVideoObserver(observer: AudioVideoObserver)
    fun addDeviceChangeObserver(observer: DeviceChangeObserver)
    fun removeDeviceChangeObserver(observer: DeviceChangeObserver)
    fun addRealtimeObserver(observer: RealtimeObserver)
    fun removeRealtimeObserver(observer: RealtimeObserver)
    fun addVideoTileObserver(observer: VideoTileObserver)
    fun removeVideoTileObserver(observer: VideoTileObserver)
    fun addActiveSpeakerObserver(policy: ActiveSpeakerPolicy, observer: ActiveSpeakerObserver)
    fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver)
    fun addEventAnalyticsObserver(observer: EventAnalyticsObserver)
    fun removeEventAnalyticsObserver(observer: EventAnalyticsObserver)
}
