// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.session

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.ActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A meeting session. There is no media service to reach here: [AudioVideoFacade.start] reports
 * connecting, then the audio session started with the local attendee of the configuration
 * present (no remote media); [AudioVideoFacade.stop] reports the stop. Local state (mute,
 * voice focus, chosen audio route, bound tiles) is kept as asked, and a change of the local
 * mute is reported to the realtime observers as the local attendee's. Other attendees come only
 * from the far side: a test acting as the media service reports them through [remoteAttendeesJoined]
 * and [remoteAttendeesLeft].
 */
class DefaultMeetingSession(
    override val configuration: MeetingSessionConfiguration,
    override val logger: Logger,
    context: Context,
    eglCoreFactory: EglCoreFactory,
) : MeetingSession {

    private val facade = Facade(
        context.applicationContext,
        logger,
        configuration.createAttendeeResponse.attendee.let { AttendeeInfo(it.attendeeId, it.externalUserId) },
    )

    override val audioVideo: AudioVideoFacade = facade

    /**
     * The media service reports [attendees] joined: they reach the realtime observers on the main
     * thread, while the session runs.
     */
    fun remoteAttendeesJoined(vararg attendees: AttendeeInfo) = facade.remote { it.onAttendeesJoined(arrayOf(*attendees)) }

    /** The media service reports [attendees] left, as [remoteAttendeesJoined] does. */
    fun remoteAttendeesLeft(vararg attendees: AttendeeInfo) = facade.remote { it.onAttendeesLeft(arrayOf(*attendees)) }

    private class Facade(
        private val context: Context,
        private val logger: Logger,
        private val self: AttendeeInfo,
    ) : AudioVideoFacade {
        private val handler = Handler(Looper.getMainLooper())
        private val audioVideoObservers = CopyOnWriteArraySet<AudioVideoObserver>()
        /**
         * Observers are stored here but never called. The SDK calls onAudioDeviceChanged on them
         * when the system's audio routes change.
         */
        private val deviceChangeObservers = CopyOnWriteArraySet<DeviceChangeObserver>()
        private val realtimeObservers = CopyOnWriteArraySet<RealtimeObserver>()
        private val videoTileObservers = CopyOnWriteArraySet<VideoTileObserver>()
        private val activeSpeakerObservers = CopyOnWriteArraySet<ActiveSpeakerObserver>()
        private val eventAnalyticsObservers = CopyOnWriteArraySet<EventAnalyticsObserver>()
        private val boundTiles = HashMap<Int, VideoRenderView>()
        private val pausedTiles = HashSet<Int>()

        private var started = false
        private var muted = false
        private var voiceFocus = false
        private var localVideo: VideoSource? = null

        override var activeAudioDevice: MediaDevice? = null
            private set
        /**
         * Always null in this stub, even after startLocalVideo(). The SDK reports the camera its
         * own capture source is using.
         */
        override val activeCamera: MediaDevice? = null

        override fun start() {
            if (started) return
            started = true
            logger.info(TAG, "Starting audio session")
            handler.post {
                audioVideoObservers.forEach { it.onAudioSessionStartedConnecting(false) }
                if (!started) return@post
                audioVideoObservers.forEach { it.onAudioSessionStarted(false) }
                realtimeObservers.forEach { it.onAttendeesJoined(arrayOf(self)) }
            }
        }

        override fun stop() {
            if (!started) return
            started = false
            val status = MeetingSessionStatus(MeetingSessionStatusCode.OK)
            audioVideoObservers.forEach { it.onAudioSessionStopped(status) }
        }

        /** Hands a realtime event of the far side to the observers on the main thread while started. */
        fun remote(event: (RealtimeObserver) -> Unit) {
            handler.post { if (started) realtimeObservers.forEach(event) }
        }

        /**
         * Only logs in this stub. In the SDK, these calls start and stop receiving remote video,
         * so tile observers hear of remote tiles.
         */
        override fun startRemoteVideo() = logger.debug(TAG, "Remote video requested")
        override fun stopRemoteVideo() = logger.debug(TAG, "Remote video stopped")

        /**
         * Only logs in this stub. In the SDK, this form starts capture from its built-in camera
         * and sends the video to the meeting.
         */
        override fun startLocalVideo() {
            logger.debug(TAG, "Local video requested")
        }

        override fun startLocalVideo(source: VideoSource) {
            localVideo = source
            logger.debug(TAG, "Local video requested from $source")
        }

        override fun stopLocalVideo() {
            localVideo = null
        }

        override fun pauseRemoteVideoTile(tileId: Int) {
            pausedTiles.add(tileId)
        }

        override fun resumeRemoteVideoTile(tileId: Int) {
            pausedTiles.remove(tileId)
        }

        /**
         * Only records the view, and no frames are ever drawn into it. The SDK renders the tile's
         * video into the bound view.
         */
        override fun bindVideoView(videoView: VideoRenderView, tileId: Int) {
            boundTiles[tileId] = videoView
        }

        override fun unbindVideoView(tileId: Int) {
            boundTiles.remove(tileId)
        }

        override fun realtimeLocalMute(): Boolean = setMuted(true)

        override fun realtimeLocalUnmute(): Boolean = setMuted(false)

        private fun setMuted(mute: Boolean): Boolean {
            if (!started) return false
            if (muted != mute) {
                muted = mute
                handler.post {
                    realtimeObservers.forEach {
                        if (mute) it.onAttendeesMuted(arrayOf(self)) else it.onAttendeesUnmuted(arrayOf(self))
                    }
                }
            }
            return true
        }

        override fun realtimeSetVoiceFocusEnabled(enabled: Boolean): Boolean {
            if (!started) return false
            voiceFocus = enabled
            return true
        }

        override fun realtimeIsVoiceFocusEnabled(): Boolean = voiceFocus

        /**
         * Observers are kept per topic but never called, since no message ever arrives. The SDK
         * calls them with each message received on their topic.
         */
        private val dataMessageObservers = java.util.concurrent.ConcurrentHashMap<String, MutableSet<com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver>>()

        /** No connection carries the message, so it reaches no one. */
        override fun realtimeSendDataMessage(topic: String, data: Any, lifetimeMs: Int) {
            require(lifetimeMs >= 0) { "lifetimeMs must be non-negative" }
        }

        override fun addRealtimeDataMessageObserver(
            topic: String,
            observer: com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessageObserver
        ) {
            dataMessageObservers.getOrPut(topic) { java.util.concurrent.CopyOnWriteArraySet() }.add(observer)
        }

        override fun removeRealtimeDataMessageObserverFromTopic(topic: String) {
            dataMessageObservers.remove(topic)
        }

        /**
         * The output routes the system reports: speaker and earpiece, wired and Bluetooth headsets.
         */
        override fun listAudioDevices(): List<MediaDevice> {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return emptyList()
            return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .map { info ->
                    val type = when (info.type) {
                        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> MediaDeviceType.AUDIO_BUILTIN_SPEAKER
                        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> MediaDeviceType.AUDIO_HANDSET
                        AudioDeviceInfo.TYPE_WIRED_HEADSET,
                        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                        AudioDeviceInfo.TYPE_USB_HEADSET -> MediaDeviceType.AUDIO_WIRED_HEADSET
                        AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> MediaDeviceType.AUDIO_BLUETOOTH
                        else -> MediaDeviceType.OTHER
                    }
                    MediaDevice(info.productName?.toString().orEmpty(), type, info.id.toString())
                }
                .distinctBy { it.type to it.label }
        }

        override fun chooseAudioDevice(mediaDevice: MediaDevice) {
            activeAudioDevice = mediaDevice
            logger.info(TAG, "Audio device chosen: ${mediaDevice.label} (${mediaDevice.type})")
        }

        override fun addAudioVideoObserver(observer: AudioVideoObserver) { audioVideoObservers.add(observer) }
        override fun removeAudioVideoObserver(observer: AudioVideoObserver) { audioVideoObservers.remove(observer) }
        override fun addDeviceChangeObserver(observer: DeviceChangeObserver) { deviceChangeObservers.add(observer) }
        override fun removeDeviceChangeObserver(observer: DeviceChangeObserver) { deviceChangeObservers.remove(observer) }
        override fun addRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.add(observer) }
        override fun removeRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.remove(observer) }
        override fun addVideoTileObserver(observer: VideoTileObserver) { videoTileObservers.add(observer) }
        override fun removeVideoTileObserver(observer: VideoTileObserver) { videoTileObservers.remove(observer) }

        /**
         * The policy is ignored and the observer is never called. The SDK scores attendees by the
         * policy and reports the active speakers.
         */
        override fun addActiveSpeakerObserver(policy: ActiveSpeakerPolicy, observer: ActiveSpeakerObserver) {
            activeSpeakerObservers.add(observer)
        }

        override fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver) {
            activeSpeakerObservers.remove(observer)
        }

        override fun addEventAnalyticsObserver(observer: EventAnalyticsObserver) { eventAnalyticsObservers.add(observer) }
        override fun removeEventAnalyticsObserver(observer: EventAnalyticsObserver) { eventAnalyticsObservers.remove(observer) }
    }

    private companion object {
        const val TAG = "DefaultMeetingSession"
    }
}
