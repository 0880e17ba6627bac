/*
 * Runs one Chime meeting for the app. initSession turns join info into a
 * MeetingSessionConfiguration, builds the SDK session and camera capture source, registers this
 * object as observer of audio, video, tile, device, realtime and active-speaker events, and starts
 * audio and remote video. SDK callbacks are relaunched on the main thread and mostly passed to
 * handler classes that edit the roster map and tile list in meetingModel. Results reach the UI
 * through LiveData fields, the MeetingViewBinder view-binding methods and registered
 * SessionListeners. endMeeting stops media, then destroySession removes every subscription and
 * resets that shared state, so the next meeting goes through initSession again.
 */
package cz.dorvezo.cloudsoftphone.chime.controller

import android.content.Context
import android.hardware.camera2.CameraManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.DefaultActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoScalingType
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultSurfaceTextureCaptureSourceFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.VideoCaptureFormat
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.DefaultEglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MediaPlacement
import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.ApplicationTask
import cz.dorvezo.android.routes.ChimeMeeting
import cz.dorvezo.cloudsoftphone.chime.controller.logger.MeetingLogger
import cz.dorvezo.cloudsoftphone.chime.data.AudioFocusInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAttendeeInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.MeetingSessionSetUp
import cz.dorvezo.cloudsoftphone.chime.data.MessageStatus
import cz.dorvezo.cloudsoftphone.chime.data.RecordingStatus
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.data.VideoCollectionTile
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamBroadcaster
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.handler.DataMessageHandler
import cz.dorvezo.cloudsoftphone.chime.model.MeetingModel
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.chime.utils.AudioDeviceManager
import cz.dorvezo.cloudsoftphone.chime.utils.ChimeMeetingSensorsListener
import cz.dorvezo.cloudsoftphone.chime.utils.MeetingSensorsInterface
import cz.dorvezo.cloudsoftphone.chime.utils.MessageType
import cz.dorvezo.cloudsoftphone.chime.utils.convertChatMessageToJson
import cz.dorvezo.cloudsoftphone.chime.utils.getMessageId
import cz.dorvezo.cloudsoftphone.chime.utils.getModeratorsFromJson
import cz.dorvezo.cloudsoftphone.chime.utils.showMeetingTerminateReason
import cz.dorvezo.cloudsoftphone.tracking.CloudphoneTrackingContract
import cz.dorvezo.commons.Disposable
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.InternalLiveData
import cz.dorvezo.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Implements the SDK observer interfaces, the softphone call and network listeners and the
 * lifecycle observer, so a single object receives every meeting event. The constructor is private,
 * so outside code reaches the controller only through instance.
 */
class MeetingController private constructor() : RealtimeObserver, AudioVideoObserver,
        VideoTileObserver, DeviceChangeObserver, Listeners.OnCallStateChanged,
        MeetingViewBinder, AudioRouteController, DefaultLifecycleObserver,
        Listeners.OnNetworkChangeDetected {

    /**
     * Created in initSession around the roster map. getAudioFocus reads it, so that getter
     * requires a session to have been initialized, as with every lateinit field here.
     */
    private lateinit var activeSpeakerHandler: ActiveSpeakerHandler
    private lateinit var audioDeviceManager: AudioDeviceManager
    private lateinit var chatStorage: ChimeChatStorage
    internal lateinit var dataMessageHandler: DataMessageHandler
    /**
     * Starts as Disposable.disposed() and is replaced by the SDKListenersService registration in
     * subscribeToAttendeeChangeHandlers; unsubscribing disposes it.
     */
    private var listenersDisposable = Disposable.disposed()
    /**
     * Handle of the recording-status poll from awaitRecordingStart. It is kept so that a second
     * await is skipped while one runs, and so onStopRecording and destroySession can cancel it.
     */
    private var recordingAwaitJob: Job? = null

    /**
     * Replaced by a fresh MeetingModel on every initSession. It holds the session, the roster map
     * keyed by attendee id, the tile list and the camera source that nearly every method reads.
     * getMeetingId is the only reader that checks isInitialized first.
     */
    internal lateinit var meetingModel: MeetingModel
    private lateinit var meetingSensorsInterface: MeetingSensorsInterface

    /**
     * Main-dispatcher scope with no parent job. SDK callbacks launch into it so that roster edits
     * and MutableLiveData.value writes run on the main thread. Nothing here cancels the scope
     * itself; only jobs launched in it are cancelled.
     */
    private val mainDispatcher = CoroutineScope(Dispatchers.Main)
    /**
     * Copy-on-write, so listeners can be added or removed while a callback loop iterates. Whether
     * the set is empty decides whether end and audio-stop events go to screens or make the
     * controller end the meeting itself.
     */
    private val sessionListeners = CopyOnWriteArraySet<SessionListener>()
    internal val meetingSFX = MeetingSFX()
    private val tracking = with(CloudphoneTrackingContract) {
            Embryo.getService(TrackingService::class.java).chimeMeeting() }

    /**
     * Maps each bound render view to the tile it shows. addView, removeView, bindView and
     * unbindVideo keep this map in step with the broadcasters' sinks. destroySession releases
     * every broadcaster that is still referenced here.
     */
    private val renderViewToVideoTileMap = mutableMapOf<VideoStreamView, VideoCollectionTile>()

    /**
     * Each value set later carries only the ids touched by one update, placed in its added,
     * changed, removed or pinned set; VIDEO_STATE updates go to the next field instead.
     */
    private val changedAttendeesData =
            InternalLiveData(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE))
    private val changedVideoTilesData =
            InternalLiveData(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.VIDEO_STATE))
    /**
     * Non-null initial values are required: toggleMute, toggleVideo, stopCamera and the
     * subscription guards read these with !!.
     */
    private val isMutedData = MutableLiveData<Boolean>(false)
    internal val isCameraOnData = MutableLiveData<Boolean>(false)
    /**
     * Also serves as the in-meeting flag returned by isInMeeting. startMeeting reuses the running
     * session while it is true.
     */
    private val isSubscribedData = MutableLiveData<Boolean>(false)
    /**
     * Has no initial value, so toggleRecording treats null like an inactive recording and starts
     * one. destroySession resets it to an empty RecordingInfo.
     */
    private val recordingData = MutableLiveData<RecordingInfo>()
    internal val meetingRoom = MutableLiveData<ChimeMeetingRoom>()
    internal val mediaDeviceType = MutableLiveData<MediaDeviceType>()
    private val isVoiceFocusEnabled = MutableLiveData<Boolean>(false)

    // Property forms of the getters below, for callers that read them as properties.
    internal val audioFocus get() = getAudioFocus()
    internal val changedAttendees get() = getChangedAttendees()
    internal val changedVideoTiles get() = getChangedVideoTiles()
    internal val chimeChatStorage get() = getChimeChatStorage()
    internal val currentRosterList get() = getCurrentRosterList()
    internal val currentRosterMap get() = getCurrentRosterMap()
    internal val meetingId get() = getMeetingId()
    internal val participantList get() = getParticipantList()
    internal val recordingStatus get() = getRecordingStatus()
    internal val selfAttendee get() = getSelfAttendee()
    internal val videoTilesStates get() = getVideoTilesStates()

    companion object {
        val LOG = Log(MeetingController::class.java)
        // Counts remote tiles only. Once 16 remote tiles are listed, showVideoTile drops any
        // further tile, local tiles included, and toggleVideo refuses to turn the camera on.
        private const val MAX_VIDEO_TILE_COUNT = 16
        // initSession discards capture formats taller than this. It re-creates every kept format
        // with MAX_VIDEO_FORMAT_FPS as its frame rate.
        private const val MAX_VIDEO_FORMAT_HEIGHT = 800
        private const val MAX_VIDEO_FORMAT_FPS = 15

        // Delay before endCallRunnable ends a moderator-required meeting that still has no
        // moderator.
        private const val WAIT_MODERATOR_UNTIL = 300_000L // 5 mins in millis
        // The lazy delegate reads the holder object, which the JVM initializes only on first
        // access. Both paths yield the same single controller.
        val instance: MeetingController by lazy {
            Singleton.controller
        }
    }

    private object Singleton {
        val controller = MeetingController()
    }

    /**
     * If observers are already subscribed, returns the running session without re-initializing;
     * otherwise it builds a new one. On success it opens the meeting screen and replaces the whole
     * back stack. On failure it returns the error and does not navigate.
     */
    fun startMeeting(
            context: Context,
            sessionSetUp: MeetingSessionSetUp
    ): Result<MeetingSession> {
        val sessionStatus = if (isInMeeting().value == true) {
            Result.success(meetingModel.meetingSession)
        } else {
            initSession(sessionSetUp)
        }
        if (sessionStatus.isSuccess) {
            Router.createIntent(context) {
                destination(ChimeMeeting(sessionSetUp.meetingRoom.personal))
                replaceEntireStack(true)
            }.launch(context)
        }
        return sessionStatus
    }

    /**
     * endMeeting and remove task from switcher
     */
    private fun endMeetingAndRemoveTask() {
        // endMeeting runs first, so media and subscriptions are torn down before the task hosting
        // the meeting screen is finished. If no such task is found, only the meeting ends.
        endMeeting()

        ApplicationTask.ChimeMeeting.findAppTask(AndroidUtil.getContext())?.finishAndRemoveTask()
    }

    /**
     * Use the audio video facade stop lifecycle method when your application is stopped. After it's stopped, you cannot restart the current meeting session.
     */
    fun endMeeting() {
        // Requires initSession to have run, because meetingSensorsInterface and meetingModel are
        // lateinit.
        meetingSensorsInterface.releaseScreenLock()

        // Unbinding each tile first removes its render views from renderViewToVideoTileMap and
        // calls unbindVideoView for its tile id while audioVideo is still running.
        for (videoTileState in meetingModel.videoTileStates) {
            unbindVideo(videoTileState)
        }

        // Tear down logic
        meetingModel.audioVideo.stopLocalVideo()
        meetingModel.audioVideo.stopRemoteVideo()
        meetingModel.audioVideo.stop()

        // Stop the camera capture source thread
        meetingModel.cameraCaptureSource.stop()
        // Cancels a pending no-moderator timeout, so it cannot fire after this meeting has ended.
        AndroidUtil.handler.removeCallbacks(endCallRunnable)
        // Must come after the stop calls: it still reads meetingModel.audioVideo to remove
        // observers, then clears the shared state.
        destroySession()
    }

    /**
     * It is better to add and remove session listener at [Activity.onStart] and [Activity.onStop]
     */
    fun addSessionListener(sessionListener: SessionListener) {
        // Adding the same listener twice has no effect, because the set ignores duplicates.
        sessionListeners.add(sessionListener)
    }

    /**
     * It is better to add and remove session listener at [Activity.onStart] and [Activity.onStop]
     */
    fun removeSessionListener(sessionListener: SessionListener) {
        sessionListeners.remove(sessionListener)
    }

    /**
     * A null mute flips the current state; a value forces that state. The SDK call is made even
     * when the requested state equals the current one, and only the LiveData write is skipped.
     * Example: muted is false and mute is null, so mutedRequested is true, realtimeLocalMute runs
     * and isMutedData becomes true.
     */
    fun toggleMute(mute: Boolean? = null) {
        val isMuted = isMutedData.value!!
        val mutedRequested = mute ?: !isMuted
        if (mutedRequested) {
            meetingModel.audioVideo.realtimeLocalMute()
        } else {
            meetingModel.audioVideo.realtimeLocalUnmute()
        }

        if (mutedRequested != isMuted) {
            isMutedData.value = mutedRequested
        }
    }

    /**
     * Start Chime meeting
     */
    private fun initSession(sessionSetUp: MeetingSessionSetUp): Result<MeetingSession> {
        // Builds and starts a session. On a configuration failure it returns early, after
        // meetingModel has been replaced but before any session, observer or capture source
        // exists.
        meetingSensorsInterface = ChimeMeetingSensorsListener.getInstance()

        // Must be created before createSessionConfiguration, because getCreateAttendeeResponse
        // writes selfAttendeeId into this model.
        meetingModel = MeetingModel(sessionSetUp)

        val sessionConfiguration = createSessionConfiguration(sessionSetUp.joinInfo)
        if (sessionConfiguration.isFailure) {
            LOG.error("Failed to create session configuration, cannot start meeting")
            // exceptionOrNull is non-null whenever isFailure is true, so the !! holds. The caught
            // exception is passed on to startMeeting's caller.
            return Result.failure(sessionConfiguration.exceptionOrNull()!!)
        }

        val eglCoreFactory = DefaultEglCoreFactory()
        val cameraManager = AndroidUtil.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        val configuration = sessionConfiguration.getOrThrow()
        LOG.info("Creating meeting session for meeting Id: " + configuration.meetingId)

        // The same eglCoreFactory is given to the surface-texture capture factory below, so the
        // session and camera capture share one EGL factory.
        val session = DefaultMeetingSession(
                configuration,
                with(MeetingLogger) { sessionSetUp.getLogger() },
                AndroidUtil.getContext(),
                eglCoreFactory
        )
        meetingModel.meetingSession = session

        val chimeMeetingRoom = sessionSetUp.meetingRoom
        meetingRoom.value = chimeMeetingRoom

        // A non-empty recordingCreatedBy means a recording was already running at join time. That
        // status is published and the recording_in_progress sound plays. With an empty value,
        // updateRecordingStatus simply resets recordingData.
        val recordingStatus = if (chimeMeetingRoom.recordingCreatedBy.isNotEmpty()) {
            RecordingStatus.Running
        } else RecordingStatus.Unknown

        updateRecordingStatus(chimeMeetingRoom.recordingCreatedBy, recordingStatus)
        if (chimeMeetingRoom.recordingCreatedBy.isNotEmpty()) {
            meetingSFX.play("recording_in_progress")
        }

        dataMessageHandler = DataMessageHandler(
                meetingModel.currentRoster.values,
                meetingModel.audioVideo,
                meetingModel.meetingTopic,
                ::handleAction
        )

        // Chat storage is keyed by this meeting id and receives data messages as a listener.
        // unsubscribeFromAttendeeChangeHandlers clears it and unregisters it.
        chatStorage = ChimeChatStorage(meetingModel.meetingId)
        dataMessageHandler.registerListener(chatStorage)
        activeSpeakerHandler = ActiveSpeakerHandler(mainDispatcher, meetingModel.currentRoster)

        val cameraCaptureSourceFactory = DefaultSurfaceTextureCaptureSourceFactory(
                meetingModel.logger,
                eglCoreFactory
        )

        meetingModel.cameraCaptureSource = DefaultCameraCaptureSource(
                AndroidUtil.getApplicationContext(),
                meetingModel.logger,
                cameraCaptureSourceFactory
        )

        audioDeviceManager = AudioDeviceManager(
                meetingModel.audioVideo,
                ::onMediaDeviceTypeChanged
        )

        // Holds camera devices from listVideoDevices, without OTHER and sorted by order. The first
        // one, if any, becomes the capture device; with no camera, the device is left as the
        // source set it.
        val audioDeviceList = ArrayList<MediaDevice>()
        audioDeviceList.addAll(MediaDevice.listVideoDevices(cameraManager)
                .filter { it.type != MediaDeviceType.OTHER }
                .sortedBy { it.order })

        audioDeviceList.firstOrNull()?.let { meetingModel.cameraCaptureSource.device = it }

        // Keeps formats at most 800 pixels tall, in the order the SDK lists them, forces 15 fps
        // and applies the first. Example: for 1920x1080, 1280x720, 640x480 the 1080 entry is
        // dropped and 1280x720 at 15 fps is used.
        meetingModel.cameraCaptureSource.device?.let { mediaDevice ->
            val videoCaptureFormatList = ArrayList<VideoCaptureFormat>()
            MediaDevice.listSupportedVideoCaptureFormats(cameraManager, mediaDevice)
                    .filter { it.height <= MAX_VIDEO_FORMAT_HEIGHT }
                    .forEach {
                        videoCaptureFormatList.add(
                                VideoCaptureFormat(it.width, it.height, MAX_VIDEO_FORMAT_FPS)
                        )
                    }
            videoCaptureFormatList.firstOrNull()?.let { meetingModel.cameraCaptureSource.format = it }
        }

        // The screen lock taken here is released in endMeeting and pauseSession, and taken again
        // in resumeSession.
        meetingSensorsInterface.acquireScreenLock()
        // Observers are attached before audioVideo.start, so the first session callbacks, such as
        // onAudioSessionStarted, already reach this controller.
        subscribeToAttendeeChangeHandlers()
        subscribeAnalyticsObservers()

        // Starting
        meetingModel.audioVideo.start()
        meetingModel.audioVideo.startRemoteVideo()

        // Receives process-wide foreground and background changes: onStop pauses tiles, onStart
        // resumes them and onDestroy ends the meeting. destroySession removes this observer again.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        return Result.success(session)
    }

    /**
     * Subscribe to attendee change handlers
     */
    private fun subscribeToAttendeeChangeHandlers() {
        // The flag prevents observers from being registered twice. It is set before the SDK
        // observers are added.
        if (!isSubscribedData.value!!) {
            // Registers the controller with SDKListenersService and keeps the returned handle,
            // which unsubscribing later disposes.
            listenersDisposable = Embryo.getService(SDKListenersService::class.java).register(this)
            isSubscribedData.value = true

            // Listening to audio and video events
            meetingModel.audioVideo.addAudioVideoObserver(this)

            // Listening for changes to active media devices
            meetingModel.audioVideo.addDeviceChangeObserver(this)

            // Listening to meeting events such as attendees joining, leaving, muting, etc
            meetingModel.audioVideo.addRealtimeObserver(this)

            // Listening to video tile changes such as attendee's video starting
            meetingModel.audioVideo.addVideoTileObserver(this)

            // Listening to active speaker detection
            meetingModel.audioVideo.addActiveSpeakerObserver(
                DefaultActiveSpeakerPolicy(),
                activeSpeakerHandler
            )

            dataMessageHandler.subscribeToDataMessage()
        }
    }

    /**
     * Create meeting session configuration
     */
    private fun createSessionConfiguration(
            chimeJoinMeetingInfo: ChimeJoinMeetingInfo
    ): Result<MeetingSessionConfiguration> {
        // Any exception thrown while building the configuration, including from the two response
        // builders, is captured in the Result and logged instead of propagating.
        val sessionConfiguration = runCatching {
            MeetingSessionConfiguration(
                    getCreateMeetingResponse(chimeJoinMeetingInfo),
                    getCreateAttendeeResponse(chimeJoinMeetingInfo.attendeeInfo),
                    ::urlRewriter
            )
        }
        sessionConfiguration.exceptionOrNull()?.let {
            LOG.error("Error creating session configuration: ${it.localizedMessage}")
        }
        return sessionConfiguration
    }

    /**
     * Fetch a CreateMeetingResponse object
     */
    private fun getCreateMeetingResponse(
            chimeJoinMeetingInfo: ChimeJoinMeetingInfo
    ): CreateMeetingResponse {
        // Copies the four URLs from the join info into MediaPlacement, in the order of its
        // constructor parameters.
        val mediaPlacement = MediaPlacement(
                chimeJoinMeetingInfo.mediaPlacementInfo.audioFallbackUrl,
                chimeJoinMeetingInfo.mediaPlacementInfo.audioHostUrl,
                chimeJoinMeetingInfo.mediaPlacementInfo.signalingUrl,
                chimeJoinMeetingInfo.mediaPlacementInfo.turnControlUrl
        )

        // externalMeetingId is turned into a string. chimeMeetingId is passed separately as the
        // SDK meeting id, and mediaRegion sits between them.
        val meeting = Meeting(
                chimeJoinMeetingInfo.externalMeetingId.toString(),
                mediaPlacement,
                chimeJoinMeetingInfo.mediaRegion,
                chimeJoinMeetingInfo.chimeMeetingId
        )

        return CreateMeetingResponse(meeting)
    }

    /**
     * Fetch a CreateAttendeeResponse object
     */
    private fun getCreateAttendeeResponse(
            attendeeInfo: ChimeAttendeeInfo
    ): CreateAttendeeResponse {
        val attendee = Attendee(
                attendeeInfo.attendeeId,
                attendeeInfo.externalUserId,
                attendeeInfo.joinToken
        )
        // Side effect: records the user's own attendee id, which getSelfAttendee uses to find this
        // user in the roster.
        meetingModel.selfAttendeeId = attendeeInfo.attendeeId
        return CreateAttendeeResponse(attendee)
    }

    /**
     * Unsubscribe from all attendee handlers
     */
    private fun unsubscribeFromAttendeeChangeHandlers() {
        // Does nothing when not subscribed, so repeated teardown does not remove the observers
        // twice.
        if (isSubscribedData.value!!) {
            // Disposal is posted to the main handler 100 ms later rather than run inline. It
            // therefore does not execute inside a listener callback such as onCallStateChanged,
            // which can lead here through endMeeting.
            AndroidUtil.handler.postDelayed({ listenersDisposable.dispose() }, 100)
            isSubscribedData.value = false

            // Stop listening to audio and video events
            meetingModel.audioVideo.removeAudioVideoObserver(this)

            // Stop listening for changes to media devices connected during the meeting
            meetingModel.audioVideo.removeDeviceChangeObserver(this)

            // Stop listening for changes to meeting events
            meetingModel.audioVideo.removeRealtimeObserver(this)

            // Stop listening to video tile changes
            meetingModel.audioVideo.removeVideoTileObserver(this)

            // Stop listening to active speaker detection
            meetingModel.audioVideo.removeActiveSpeakerObserver(activeSpeakerHandler)

            dataMessageHandler.unsubscribeFromDataMessage()

            // Cleared before it is unregistered, so one meeting's messages are not carried into
            // the next session.
            chatStorage.clearStorage()
            dataMessageHandler.unregisterListener(chatStorage)
        }
    }

    /**
     * Subscribe Analytics observer
     */
    private fun subscribeAnalyticsObservers() {
        // SDK event analytics go to both the meeting logger and tracking.
        // unsubscribeAnalyticsObservers removes the same two objects.
        meetingModel.audioVideo.apply {
            // Subscribe to local logs
            addEventAnalyticsObserver(meetingModel.logger)

            // Subscribe CloudPhone event analytics
            addEventAnalyticsObserver(tracking)
        }
    }

    /**
     * Unsubscribe Analytics observers
     */
    private fun unsubscribeAnalyticsObservers() {
        meetingModel.audioVideo.apply {
            // Unsubscribe local logs
            removeEventAnalyticsObserver(meetingModel.logger)

            // Unsubscribe CloudPhone event analytics
            removeEventAnalyticsObserver(tracking)
        }
    }

    /**
     * Frees any initialized resources
     */
    private fun destroySession() {
        // Teardown order: observers first, then broadcasters and view bindings, then roster, tiles
        // and LiveData. UI that observes these fields ends up with an empty, not-in-meeting state.
        unsubscribeFromAttendeeChangeHandlers()
        unsubscribeAnalyticsObservers()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)

        renderViewToVideoTileMap.values.forEach { collectionTile ->
            collectionTile.videoStreamBroadcaster.release()
        }
        renderViewToVideoTileMap.clear()

        // Clear fields
        meetingModel.currentRoster.clear()
        meetingModel.videoTileStates.clear()
        meetingModel.selfAttendeeId = null
        // Restores the capture mode that startLocalVideo and stopLocalVideo use to choose the
        // camera capture source.
        meetingModel.isUsingCameraCaptureSource = true

        // clear LiveData
        isMutedData.value = false
        isCameraOnData.value = false
        isSubscribedData.value = false
        isVoiceFocusEnabled.value = false
        // mediaDeviceType and meetingRoom become null here, so their observers must accept null
        // values.
        mediaDeviceType.value = null
        meetingRoom.value = null
        recordingData.value = RecordingInfo()

        // A recording poll still running is cancelled, so it cannot update state after this
        // meeting ends.
        recordingAwaitJob?.cancel()
        recordingAwaitJob = null
    }

    /**
     * Ends the meeting once a call gets established
     */
    override fun onCallStateChanged(call: CallEvent, state: Call.State) {
        // A regular softphone call becoming established ends the meeting, or asks registered
        // screens to end it.
        if (state == Call.State.Established) {
            onEndMeetingRequestReceived()
        }
    }

    /**
     * Returns attendee info for joined meeting events
     * @param attendeeInfo
     */
    override fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>) {
        // Each SDK callback is relaunched on the main dispatcher, so roster edits and LiveData
        // writes happen on one thread whatever thread the SDK calls from. Only the handler is
        // constructed here; its instance is not kept.
        mainDispatcher.launch {
            MeetingAttendeesJoinedHandler(attendeeInfo, this@MeetingController)
        }
    }

    /**
     * Fetches names of roster attendees that have none yet
     */
    internal fun refreshAttendeesInfo() {
        // Queries only roster entries with an empty name, and with none nothing is fetched. Each
        // returned id is normalized with RosterAttendee.getAttendeeId before lookup. Ids no longer
        // in the roster are skipped, and one ATTENDEE update lists every renamed id.
        mainDispatcher.launch {
            val attendees = meetingModel.currentRoster.values
                    .filter { it.attendeeName.isEmpty() }
                    .map { it.attendeeId }

            if (attendees.isEmpty()) return@launch
            // Suspends while on the main dispatcher, so the roster can change meanwhile. The
            // lookup below therefore skips attendees that left during the request.
            val attendeeResponse = ChimeMeetingHandler.getInstance()
                    .getAttendeesSuspend(meetingModel.sessionId, attendees)
            if (attendeeResponse.info.success && attendeeResponse.data.isNotEmpty()) {
                val changedAttendeeIds = mutableSetOf<String>()

                meetingModel.currentRoster.apply {
                    attendeeResponse.data.forEach { chimeAttendee ->
                        val attendeeId = RosterAttendee.getAttendeeId(chimeAttendee.attendeeId)
                        this[attendeeId]?.also { existingAttendee ->
                            val updatedAttendee = existingAttendee.copy(
                                    attendeeName = chimeAttendee.displayName
                            )
                            // replace writes only while the key is present, which matches the
                            // surrounding lookup.
                            replace(attendeeId, updatedAttendee)
                            changedAttendeeIds.add(attendeeId)
                        }
                    }
                }
                if (changedAttendeeIds.isNotEmpty()) {
                    triggerChangedAttendees(AttendeesUpdateInfo(
                            AttendeesUpdateInfo.Update.ATTENDEE
                    ).apply { changed = changedAttendeeIds })
                }
            }
        }
    }

    /**
     * Returns attendee info for leave meeting events
     * @param attendeeInfo
     */
    override fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>) {
        mainDispatcher.launch {
            MeetingAttendeesLeftHandler(attendeeInfo, this@MeetingController)
        }
    }

    /**
     * Returns attendee info for attendees muted during the meeting
     * @param attendeeInfo
     */
    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
        onMute(attendeeInfo, true)
    }

    /**
     * Returns attendee info for attendees unmuted during the meeting
     * @param attendeeInfo
     */
    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {
        onMute(attendeeInfo, false)
    }

    /**
     * Returns attendee info for attendees dropped during the meeting
     * @param attendeeInfo
     */
    override fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>) {
        mainDispatcher.launch {
            MeetingAttendeesDroppedHandler(attendeeInfo, this@MeetingController)
        }
    }

    /**
     * Returns current RosterAttendee signal strengths
     * @param signalUpdates
     */
    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {
        mainDispatcher.launch {
            MeetingSignalStrengthHandler(signalUpdates, this@MeetingController)
        }
    }

    /**
     * Returns current RosterAttendee volume values
     * @param volumeUpdates
     */
    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {
        mainDispatcher.launch {
            MeetingVolumeHandler(volumeUpdates, this@MeetingController)
        }
    }

    /**
     * Updates the list of available audio devices and reconfigures the active one
     * @param freshAudioDeviceList
     */
    override fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>) {
        // Stores the filtered, sorted list that switchAudio(index) indexes into, then lets
        // audioDeviceManager choose the active device again. Unlike the roster callbacks, this
        // runs on the calling thread.
        val mediaDeviceList = freshAudioDeviceList.filter {
            it.type != MediaDeviceType.OTHER
        }.sortedBy { it.order }
        meetingModel.currentMediaDevices = mediaDeviceList
        audioDeviceManager.reconfigureActiveAudioDevice()
    }

    override fun onNetworkChangeDetected(network: Network) {
        // Any network other than None triggers a name refresh, which fills in attendees whose
        // names are still empty.
        if (network != Network.None) {
            // refresh attendees to get remote attendees names
            refreshAttendeesInfo()
        }
    }

    /**
     * Triggers on attendees mute or unmute during the meeting
     * @param attendeeInfo
     * @param muted
     */
    private fun onMute(attendeeInfo: Array<AttendeeInfo>, muted: Boolean) {
        mainDispatcher.launch {
            MeetingMuteHandler(attendeeInfo, this@MeetingController, muted)
        }
    }

    /**
     * Checks whether the limit of remote video tiles is reached
     */
    private fun maxVideoTileReached(): Boolean {
        // Counts only non-local tiles. Example: 15 remote tiles plus the local tile gives 15, so
        // one more tile is still accepted.
        return meetingModel.videoTileStates.filter { !it.videoTileState.isLocalTile }.size >= MAX_VIDEO_TILE_COUNT
    }

    private fun createVideoCollectionTile(tileState: VideoTileState): VideoCollectionTile {
        // The tile's attendee id is normalized so it matches roster keys. An attendee not yet in
        // the roster gets an empty name.
        val attendeeId = RosterAttendee.getAttendeeId(tileState.attendeeId)
        return VideoCollectionTile(
                attendeeId,
                meetingModel.currentRoster[attendeeId]?.attendeeName ?: "",
                tileState,
                VideoStreamBroadcaster()
        )
    }

    private fun shouldUpdateLocalVideoMirror(): Boolean {
        // Only the front camera is mirrored. When audioVideo reports no active camera, the capture
        // source's device type decides; any other active camera is not mirrored.
        return if (meetingModel.audioVideo.activeCamera?.type == MediaDeviceType.VIDEO_FRONT_CAMERA) {
            true
        } else if (meetingModel.audioVideo.activeCamera == null) {
            meetingModel.cameraCaptureSource.device?.type == MediaDeviceType.VIDEO_FRONT_CAMERA
        } else {
            false
        }
    }

    private fun applyVideoParams(videoView: VideoStreamView, isLocal: Boolean) {
        videoView.apply {
            // Every view gets the meeting logger and AspectFill scaling. Remote views are never
            // mirrored.
            setLogger(meetingModel.logger)
            scalingType = VideoScalingType.AspectFill
            if (isLocal) {
                mirror = shouldUpdateLocalVideoMirror()
            } else {
                mirror = false
            }
        }
    }

    private fun startLocalVideo() {
        // With the camera capture source, the source itself is started and handed to the SDK;
        // otherwise the SDK's own capture is used. stopLocalVideo checks the same flag.
        if (meetingModel.isUsingCameraCaptureSource) {
            meetingModel.cameraCaptureSource.start()
            meetingModel.audioVideo.startLocalVideo(meetingModel.cameraCaptureSource)
        } else {
            meetingModel.audioVideo.startLocalVideo()
        }
    }

    private fun stopLocalVideo() {
        if (meetingModel.isUsingCameraCaptureSource) {
            meetingModel.cameraCaptureSource.stop()
        }

        meetingModel.audioVideo.stopLocalVideo()
    }

    private fun stopCamera() {
        // Only turns the camera off; when it is already off nothing happens.
        if (isCameraOnData.value!!) {
            toggleVideo()
        }
    }

    /**
     * Reads the current camera state, stops or starts local video, then stores the opposite state;
     * newIsCameraOn holds the state before the toggle. Nothing changes without network, or when
     * turning on at the tile limit, which shows a toast.
     */
    fun toggleVideo() {
        // Do nothing when network is none
        if (Instance.Network.get() == Network.None) {
            return
        }

        val newIsCameraOn = isCameraOnData.value!!
        if (newIsCameraOn) {
            stopLocalVideo()
        } else {
            if (maxVideoTileReached()) {
                ToastUtil.longToast(R.string.chime_meeting_max_video_count_reached)
                return
            }
            startLocalVideo()
        }
        isCameraOnData.value = !newIsCameraOn
    }

    fun toggleRecording() {
        // An active recording has its status reset at once, then a stop is requested. Otherwise,
        // including when recordingData has no value, the status becomes Starting for the current
        // user and a start is requested. The server answers arrive in onStopRecording and
        // onStartRecording.
        when (recordingData.value?.isRecordingActive()) {
            true -> {
                updateRecordingStatus("", RecordingStatus.Unknown)

                ChimeMeetingHandler.getInstance().stopRecording(
                        getMeetingId(),
                        ::onStopRecording
                )
            }
            false, null -> {
                val currentUserId = findCurrentUserId()

                updateRecordingStatus(currentUserId, RecordingStatus.Starting)
                ChimeMeetingHandler.getInstance().startRecording(
                        getMeetingId(),
                        ::onStartRecording
                )
            }
        }
    }

    internal fun onStopRecording(statusInfo: StatusInfo) {
        // On success, cancels any pending start poll and tells other attendees by data message;
        // toggleRecording already reset the status. On failure, the server message is shown when
        // present, otherwise a generic string.
        if (statusInfo.success) {
            recordingAwaitJob?.cancel()
            dataMessageHandler.sendStopRecordingMessage()
        } else when {
            statusInfo.message.isNotEmpty() -> ToastUtil.longToast(statusInfo.message)
            else -> ToastUtil.longToast(R.string.chime_meeting_cannot_stop_recording)
        }
    }

    internal fun onStartRecording(
            statusInfo: StatusInfo,
            recordingStatus: RecordingStatus,
            currentUserId: String
    ) {
        // If the server already reports Running, the start announcements run now. Otherwise a poll
        // waits for Running and then announces with the user id the poll reports. Either way the
        // reported status is published right away, so Starting is shown until the poll succeeds.
        if (statusInfo.success) {
            if (recordingStatus == RecordingStatus.Running) {
                onRecordingStarted(currentUserId)
            } else {
                awaitRecordingStart { attendeeId ->
                    onRecordingStarted(attendeeId)
                    updateRecordingStatus(attendeeId, RecordingStatus.Running)
                }
            }

            updateRecordingStatus(currentUserId, recordingStatus)
        } else {
            updateRecordingStatus("", RecordingStatus.Unknown)
            when {
                statusInfo.message.isNotEmpty() -> ToastUtil.longToast(statusInfo.message)
                else -> ToastUtil.longToast(R.string.chime_meeting_cannot_start_recording)
            }
        }
    }

    private fun awaitRecordingStart(callback: (String) -> Unit) {
        // Only one poll runs at a time; a request made while one is active is ignored.
        if (recordingAwaitJob?.isActive == true) {
            return
        }

        recordingAwaitJob = mainDispatcher.launch {
            // Collects status results for this meeting. The first successful result with Running
            // calls back with its userId, then cancels this coroutine, which ends the collection.
            // If Running never arrives, the status stays as last set.
            ChimeMeetingHandler.getInstance().observeRecordingStatus(
                    getMeetingId(),
                    500L,
                    10
            ).collect { result ->
                // Report the recording user once the recording is running and stop observing
                result.data?.takeIf {
                    result.info.success && it.status == RecordingStatus.Running
                }?.also {
                    callback(it.userId)
                    cancel()
                }
            }
        }
    }

    /**
     * Announces only when recordingUserId is the current user. Other attendees learn of the
     * recording from the START_REC message sent below, which their handleAction turns into a
     * Running status.
     */
    private fun onRecordingStarted(recordingUserId: String) {
        if (recordingUserId == findCurrentUserId()) { // if currentUser is me
            // if at least one of us is using the web client, we can't play the sfx file
            // so we send a data message to him asking to play recording_started sound.
            val webAttendees = meetingModel.currentRoster.values.filter { it.isWeb }

            if (webAttendees.isNotEmpty()) {
                dataMessageHandler.sendPlayRecordingStarted(webAttendees[0].attendeeId)
            } else {
                meetingSFX.play("recording_started")
                dataMessageHandler.sendPlayRecordingStartedLocally()
            }
            dataMessageHandler.sendStartRecordingMessage()
        }
    }

    /**
     * Re-applies an active recording's stored user and status, so roster or role changes can
     * change who is shown as the recorder. Inactive statuses are left alone.
     */
    internal fun updateRecordingStatus() {
        recordingData.value?.takeIf { it.isRecordingActive() }?.also {
            updateRecordingStatus(it.userId, it.status)
        }
    }

    /**
     * An empty user id means no recording. Starting, and Running by the current user, are stored
     * as given. Running by someone else keeps that user when they are in the roster or when the
     * current user is not owner or moderator; otherwise the current user is shown. Example: a
     * moderator receives Running for a user not in the roster, so the moderator is stored with
     * isCurrentUser true. Other statuses clear it.
     */
    private fun updateRecordingStatus(
            recordingUserId: String,
            recordingStatus: RecordingStatus
    ) {
        if (recordingUserId.isEmpty()) {
            recordingData.value = RecordingInfo()
            return
        }

        val isCurrentUser = recordingUserId == findCurrentUserId()

        when (recordingStatus) {
            RecordingStatus.Starting -> recordingData.value = RecordingInfo(
                    recordingUserId,
                    isCurrentUser,
                    recordingStatus
            ) // just started
            RecordingStatus.Running -> {
                if (isCurrentUser) {
                    recordingData.value = RecordingInfo(
                            recordingUserId,
                            isCurrentUser,
                            recordingStatus
                    ) // running and it's me
                } else {
                    val currentUserId = if (findRosterAttendee(recordingUserId) ||
                            isCurrentUserOwnerOrModerator().not()) {
                        recordingUserId
                    } else {
                        findCurrentUserId()
                    }

                    recordingData.value = RecordingInfo(
                            currentUserId,
                            currentUserId == findCurrentUserId(),
                            recordingStatus
                    ) // running and not me
                }
            }
            else -> recordingData.value = RecordingInfo() // unknown/not running
        }
    }

    /**
     * LiveData changes only when the SDK reports success. Otherwise a toast is shown and the
     * previous state stays.
     */
    private fun setVoiceFocusEnabled(enabled: Boolean) {
        val success = meetingModel.audioVideo.realtimeSetVoiceFocusEnabled(enabled)
        if (success) {
            isVoiceFocusEnabled.value = enabled
        } else {
            ToastUtil.longToast(R.string.chime_meeting_voice_focus_state_error)
        }
    }

    private fun findCurrentUserId(): String {
        // Prefers the roster's self entry. Before self appears in the roster, it falls back to the
        // user id from the initial set-up.
        return getSelfAttendee()?.userId ?: meetingModel.initialSetUp.userId
    }

    /**
     * @param userId
     * @return true if attendee with userId exists in the list otherwise false
     */
    private fun findRosterAttendee(userId: String): Boolean {
        // Before any roster exists, checks the set-up attendee list instead, converting each
        // external user id into a user id for comparison.
        return if (getCurrentRosterList().isNotEmpty()) {
            getAttendeeByUserId(userId) != null
        } else {
            meetingModel.initialSetUp.attendees.any {
                RosterAttendee.getUserIdFromExternalUserId(it.externalUserId) == userId
            }
        }
    }

    /**
     * At the tile limit it returns before listing the tile, so no added update is posted.
     */
    private fun showVideoTile(tileState: VideoTileState) {
        if (maxVideoTileReached()) return

        val attendeeId = RosterAttendee.getAttendeeId(tileState.attendeeId)
        val collectionTile = createVideoCollectionTile(tileState)
        if (tileState.isLocalTile) {
            isCameraOnData.value?.let {
                if (!it) {
                    // local video can start even if isCameraOnData is false, this is why we need to update it here
                    isCameraOnData.value = true
                }
            }
        }
        meetingModel.videoTileStates.add(collectionTile)
        onVideoAddedUpdate(attendeeId)
    }

    /**
     * Each of these three posts a fresh VIDEO_STATE update holding one attendee id, in its
     * changed, added or removed set respectively.
     */
    private fun onVideoChangedUpdate(attendeeId: String) {
        changedVideoTilesData.value = AttendeesUpdateInfo(
                AttendeesUpdateInfo.Update.VIDEO_STATE
        ).apply { changed = setOf(attendeeId) }
    }

    private fun onVideoAddedUpdate(attendeeId: String) {
        changedVideoTilesData.value = AttendeesUpdateInfo(
                AttendeesUpdateInfo.Update.VIDEO_STATE
        ).apply { added = setOf(attendeeId) }
    }

    internal fun onVideoRemovedUpdate(attendeeId: String) {
        changedVideoTilesData.value = AttendeesUpdateInfo(
                AttendeesUpdateInfo.Update.VIDEO_STATE
        ).apply { removed = setOf(attendeeId) }
    }

    /**
     * Called when a new video tile is added to the meeting.
     *
     * @param tileState The new video tile state.
     */
    override fun onVideoTileAdded(tileState: VideoTileState) {
        // Adding a content-share tile clears every pin, by calling pinAttendee with an empty id
        // and pin false.
        mainDispatcher.launch {
            showVideoTile(tileState)
            if (tileState.isContent) {
                pinAttendee("", false)
            }
        }
    }

    /**
     * Called when a new video tile is bound but paused
     *
     * @param tileState The new video tile state.
     */
    override fun onVideoTilePaused(tileState: VideoTileState) {
        // Pause and resume only announce that the attendee's tile changed; the tile list itself is
        // not touched.
        mainDispatcher.launch {
            val attendeeId = RosterAttendee.getAttendeeId(tileState.attendeeId)
            onVideoChangedUpdate(attendeeId)
        }
    }

    /**
     * Called when a new video tile is bound and resumed for transmitting video
     *
     * @param tileState The new video tile state.
     */
    override fun onVideoTileResumed(tileState: VideoTileState) {
        mainDispatcher.launch {
            val attendeeId = RosterAttendee.getAttendeeId(tileState.attendeeId)
            onVideoChangedUpdate(attendeeId)
        }
    }

    /**
     * Called when a video tile is removed from the meeting.
     *
     * @param tileState The removed video tile state.
     */
    override fun onVideoTileRemoved(tileState: VideoTileState) {
        mainDispatcher.launch {
            MeetingVideoTileRemovedHandler(tileState, this@MeetingController)
        }
    }

    override fun onVideoTileSizeChanged(tileState: VideoTileState) {}

    /**
     * Returns true only when the id is non-empty and already in the roster. The entry is replaced
     * by a copy with the new strength, never created.
     */
    internal fun setSignalStrength(
            attendeeId: String?,
            signalStrength: SignalStrength
    ): Boolean {
        if (!attendeeId.isNullOrEmpty()) {
            meetingModel.currentRoster[attendeeId]?.also {
                meetingModel.currentRoster[attendeeId] = it.copy(
                        signalStrength = signalStrength
                )
                return true
            }
        }
        return false
    }

    /**
     * Same rule as setSignalStrength, applied to the volume level.
     */
    internal fun setVolumeLevel(
            attendeeId: String?,
            volumeLevel: VolumeLevel
    ): Boolean {
        if (!attendeeId.isNullOrEmpty()) {
            meetingModel.currentRoster[attendeeId]?.also {
                meetingModel.currentRoster[attendeeId] = it.copy(
                        volumeLevel = volumeLevel
                )
                return true
            }
        }
        return false
    }

    /**
     * Called when preparing to listen to audio.
     */
    override fun onAudioSessionStarted(reconnecting: Boolean) {
        // Runs on every audio start, reconnects included. Voice Focus is enabled again and mute is
        // set back to joinAsMuted, replacing any mute state from before the reconnect.
        setVoiceFocusEnabled(true)
        toggleMute(meetingModel.initialSetUp.joinAsMuted)

        // pick the first available audio device as default
        val mediaDeviceList = ArrayList<MediaDevice>().apply {
            addAll(meetingModel.audioVideo.listAudioDevices()
                    .filter { it.type != MediaDeviceType.OTHER }.sortedBy { it.order })
        }

        // The first device after dropping OTHER and sorting by order becomes the route. Indexing
        // with [0] requires at least one device to remain.
        val defaultDevice = mediaDeviceList[0]
        meetingModel.audioVideo.chooseAudioDevice(defaultDevice)
        audioDeviceManager.setActiveAudioDevice(defaultDevice)

        // Listeners are told only after the default route has been chosen.
        for (listener in sessionListeners) listener.onAudioSessionStarted()
    }

    /**
     * Called when reconnecting the audio session is cancelled.
     */
    override fun onAudioSessionCancelledReconnect() {}

    /**
     * Called when an ongoing audio meeting session drops.
     */
    override fun onAudioSessionDropped() {}

    override fun onAudioSessionStartedConnecting(reconnecting: Boolean) {}

    /**
     * Called once the audio session has stopped. This can happen as a result of
     * [MeetingSessionConfiguration.credentials] timing out, or as a result
     * of the user intentionally ending the meeting.
     *
     * @param sessionStatus Information about the session, such as the type of failure.
     */
    override fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus) {
        // Only non-OK stops are acted on. With no screen listening, the controller ends the
        // meeting and removes its task; otherwise each listener decides what to do.
        if (sessionStatus.statusCode != MeetingSessionStatusCode.OK) {
            if (sessionListeners.isEmpty()) {
                endMeetingAndRemoveTask()
            } else {
                for (listener in sessionListeners) {
                    listener.onAudioSessionStopped()
                }
            }
        }
    }

    /**
     * Called once the video session is started.
     */
    override fun onVideoSessionStarted(sessionStatus: MeetingSessionStatus) {}

    /**
     * Called when the video session starts connecting.
     */
    override fun onVideoSessionStartedConnecting() {}

    /**
     * Called once the video session is stopped.
     */
    override fun onVideoSessionStopped(sessionStatus: MeetingSessionStatus) {}

    /**
     * Called when the availability of sending camera video changes.
     *
     * @param available True if camera video can be sent, otherwise false.
     */
    override fun onCameraSendAvailabilityUpdated(available: Boolean) {}

    /**
     * Called when we have connection issues.
     * This is informational, and the system is working to reconnect.
     * User feedback is recommended.
     */
    override fun onConnectionBecamePoor() {}

    /**
     * Called when connection is recovered.
     */
    override fun onConnectionRecovered() {}

    /**
     * Called when we detect other attendees are sharing video.
     * This allows the application to control when the remote video sources are actually rendered,
     * as opposed to [.onVideoTileAdded],
     * which can be called even if the sources are not rendered.
     */
    override fun onRemoteVideoSourceAvailable(sources: List<RemoteVideoSource>) {}

    /**
     * Called when we detect other attendees stop sharing video.
     * This allows the application to control when remote video sources should release
     * their resources.
     */
    override fun onRemoteVideoSourceUnavailable(sources: List<RemoteVideoSource>) {}

    internal fun onMediaDeviceTypeChanged(deviceType: MediaDeviceType) {
        // Callback given to audioDeviceManager in initSession. It publishes the route type that
        // getMediaDeviceType exposes.
        mediaDeviceType.value = deviceType
    }

    /**
     * Immediately releases all video view resources.
     * This should be called when the hosting activity/fragment's surfaces are destroyed or hidden.
     */
    override fun removeAllViews() {
        // Releases the views held by each broadcaster and forgets all bindings. Unlike
        // destroySession, it does not release the broadcasters or unbind tiles in the SDK.
        renderViewToVideoTileMap.values.forEach { broadcasterData ->
            broadcasterData.videoStreamBroadcaster.releaseViews()
        }
        renderViewToVideoTileMap.clear()
    }

    /**
     * Adds or rebinds a view and corresponding video streaming data to the MeetingController.
     * This should be called when the hosting view is created or recreated with a new surface.
     */
    private fun addView(videoRenderView: VideoStreamView, videoTile: VideoCollectionTile) {
        // An existing binding for this view is removed first, without releasing the view, so each
        // view is a sink of only one broadcaster.
        renderViewToVideoTileMap[videoRenderView]?.also {
            removeView(videoRenderView, false)
        }

        applyVideoParams(videoRenderView, videoTile.videoTileState.isLocalTile)

        renderViewToVideoTileMap[videoRenderView] = videoTile

        videoTile.videoStreamBroadcaster.addVideoSink(videoRenderView)
    }

    /**
     * Removes all videoRenderView tracking from the internal mapping and releases all associated resources.
     * This should be called when the hosting activity/fragment's surfaces are destroyed or hidden.
     *
     * @param release determines whether or not the view should release the associated resources
     * @param videoRenderView associated with the video tile.
     */
    override fun removeView(videoRenderView: VideoStreamView, release: Boolean) {
        // Does nothing for a view that is not mapped. With release true, the view is freed only if
        // it reports itself active.
        renderViewToVideoTileMap[videoRenderView]?.also {
            renderViewToVideoTileMap.remove(videoRenderView)
            it.videoStreamBroadcaster.removeVideoSink(videoRenderView)
            if (release && videoRenderView.isActive) videoRenderView.release()
        }
    }

    /**
     * Returns videoStream data of the attendee according to videoPriority
     * @param attendeeId
     */
    private fun findVideo(
            attendeeId: String,
            videoPriority: MeetingViewBinder.VideoPriority
    ): VideoCollectionTile? {
        // Matches on the collection tile's attendee id. ATTENDEE and CONTENT pick the first tile
        // of that kind; DEFAULT prefers content and falls back to camera video. Example: an
        // attendee sharing content with the camera on gets the content tile under DEFAULT.
        val videoList = meetingModel.videoTileStates.filter {
            it.attendeeId == attendeeId
        }

        if (videoList.isEmpty()) return null

        return when (videoPriority) {
            MeetingViewBinder.VideoPriority.ATTENDEE -> videoList.firstOrNull { !it.isContent }
            MeetingViewBinder.VideoPriority.CONTENT -> videoList.firstOrNull { it.isContent }
            MeetingViewBinder.VideoPriority.DEFAULT -> {
                videoList.firstOrNull { it.isContent } ?: videoList.firstOrNull { !it.isContent }
            }
        }
    }

    /**
     * Returns videoStream data for active tile according to videoPriority
     * @param attendeeId
     * @param videoPriority
     */
    override fun findActiveVideo(
            attendeeId: String,
            videoPriority: MeetingViewBinder.VideoPriority
    ): VideoCollectionTile? {
        // The priority is applied before isActive is tested. Under DEFAULT, a paused content tile
        // therefore hides an active camera tile from this lookup, and findPausedVideo returns it
        // instead.
        return findVideo(
                attendeeId,
                videoPriority
        )?.takeIf { it.isActive }
    }

    /**
     * Returns videoStream data for paused tile according to videoPriority
     * @param attendeeId
     * @param videoPriority
     */
    override fun findPausedVideo(
            attendeeId: String,
            videoPriority: MeetingViewBinder.VideoPriority
    ): VideoCollectionTile? {
        return findVideo(
                attendeeId,
                videoPriority
        )?.takeIf { !it.isActive }
    }

    /**
     * Returns the videos with specific type that can be displayed in grid per activeContent priority
     * @param videoPriority
     */
    override fun getVideoTiles(
            videoPriority: MeetingViewBinder.VideoPriority
    ): Collection<VideoCollectionTile> {
        // DEFAULT copies the tiles into a HashSet, so its iteration order need not follow the tile
        // list.
        return when (videoPriority) {
            MeetingViewBinder.VideoPriority.ATTENDEE -> {
                meetingModel.videoTileStates.filter { !it.isContent }
            }
            MeetingViewBinder.VideoPriority.CONTENT -> {
                meetingModel.videoTileStates.filter { it.isContent }
            }
            MeetingViewBinder.VideoPriority.DEFAULT -> {
                HashSet(meetingModel.videoTileStates)
            }
        }
    }

    /**
     * Returns the number of active videos with specific type can be displayed in grid per activeContent priority
     * @param videoPriority
     */
    override fun getActiveVideoCount(videoPriority: MeetingViewBinder.VideoPriority): Int {
        return when (videoPriority) {
            MeetingViewBinder.VideoPriority.ATTENDEE -> {
                meetingModel.videoTileStates.filter { !it.isContent && it.isActive }
            }
            MeetingViewBinder.VideoPriority.CONTENT -> {
                meetingModel.videoTileStates.filter { it.isContent && it.isActive }
            }
            MeetingViewBinder.VideoPriority.DEFAULT -> {
                // DEFAULT counts distinct attendees with any active tile, then subtracts attendees
                // with an inactive content tile. Example: A has an active camera and paused
                // content, and B has an active camera. A lands in both sets, leaving {B}, so the
                // count is 1.
                val activeAttendeeTiles = mutableSetOf<String>()
                val activeContentAttendeeTiles = mutableSetOf<String>()

                meetingModel.videoTileStates.forEach {
                    if (it.isActive) {
                        activeAttendeeTiles.add(it.attendeeId)
                    } else if (it.isContent) {
                        activeContentAttendeeTiles.add(it.attendeeId)
                    }
                }

                if (activeContentAttendeeTiles.isNotEmpty()) {
                    // Remove attendees that have an inactive content tile
                    activeAttendeeTiles.removeAll(activeContentAttendeeTiles)
                }

                activeAttendeeTiles
            }
        }.size
    }

    /**
     * Binds videoRenderView to a VideoTile and starts all video subscriptions
     * @param videoRenderView associated with the video tile.
     * @param videoCollectionTile providing streaming data information
     */
    override fun bindView(videoRenderView: VideoStreamView, videoCollectionTile: VideoCollectionTile) {
        // Rebinding a view to the tile it already shows returns at once. bindVideoView is called
        // only while the broadcaster is inactive, so several views of one tile share a single SDK
        // binding.
        renderViewToVideoTileMap[videoRenderView]?.let {
            // The videoRenderView is already bound to this tile
            if (it.videoTileState.tileId == videoCollectionTile.videoTileState.tileId) return

            removeView(videoRenderView, false)
        }
        addView(videoRenderView, videoCollectionTile)
        if (!videoCollectionTile.videoStreamBroadcaster.isActive) {
            // Bind stream to video view
            meetingModel.audioVideo.bindVideoView(
                    videoCollectionTile.videoStreamBroadcaster,
                    videoCollectionTile.videoTileState.tileId
            )
        }
    }

    /**
     * Unregisters all video streaming data and stops video resources associated with the videoRenderView.
     * @param tileId id
     */
    override fun unbindVideo(tileId: Int) {
        // An unknown tile id gives null, which the overload below ignores.
        unbindVideo(meetingModel.videoTileStates.firstOrNull { it.videoTileState.tileId == tileId })
    }

    /**
     * Unregisters all video streaming data and stops video resources associated with the videoRenderView.
     * @param videoTile
     */
    override fun unbindVideo(videoTile: VideoCollectionTile?) {
        // Removes map entries only for views that still point at this tile, because a view may
        // already be rebound elsewhere. It then unbinds the tile id in the SDK, without releasing
        // the broadcaster.
        videoTile?.videoStreamBroadcaster?.getVideoViews()?.forEach {
            renderViewToVideoTileMap[it]?.let { data ->
                if (data.videoTileState?.tileId == videoTile.videoTileState.tileId) {
                    renderViewToVideoTileMap.remove(it)
                }
            }
        }

        videoTile?.videoTileState?.let {
            meetingModel.audioVideo.unbindVideoView(it.tileId)
        }
    }

    /**
     * Handle action
     * These actions are coming from data messages of other attendees
     * @param messageType action type
     */
    internal fun handleAction(
            messageType: MessageType,
            attendee: RosterAttendee?,
            senderAttendee: RosterAttendee?,
            moderators: Json.Array?,
            body: Json.Dict?
    ) {
        // Turns incoming data-message types into local reactions; unlisted types are ignored.
        // START_REC without a sender passes an empty id, which clears the recording status.
        when (messageType) {
            MessageType.DISABLE_MIC -> onMuteMicByModerator()
            MessageType.DISABLE_CAMERA -> onCameraDisabledByModerator()
            MessageType.KICK_OUT -> onEndMeetingRequestReceived(senderAttendee)
            MessageType.TERMINATE_MEETING -> onEndMeetingRequestReceived(senderAttendee, true)
            MessageType.MEETING_PERMISSIONS_CHANGED -> meetingPermissionChanged(moderators)
            MessageType.STOP_REC -> updateRecordingStatus("", RecordingStatus.Unknown)
            MessageType.START_REC -> updateRecordingStatus(
                    senderAttendee?.userId ?: "",
                    RecordingStatus.Running
            )
            MessageType.LOCK_MEETING -> onMeetingLocked(body)
            MessageType.LOCK_SCREEN_SHARING_SESSION -> onScreenSharingSessionLocked(body)
            MessageType.PLATFORM_ANNOUNCEMENT -> onPlatformAnnouncement(attendee, body)
            MessageType.PLAY_RECORDING_STARTED_LOCALLY -> meetingSFX.play(
                    "recording_started"
            )
            else -> { }
        }
    }

    private fun onPlatformAnnouncement(attendee: RosterAttendee?, body: Json.Dict?) {
        // Marks the attendee as a web client when the body's platform is WEB. onRecordingStarted
        // uses that flag to choose who plays the started sound.
        body?.get("platform")?.asString()?.also {
            if (it == "WEB" && attendee != null) {
                meetingModel.currentRoster[attendee.attendeeId] = attendee.copy(isWeb = true)
            }
        }
    }

    private fun onMeetingLocked(body: Json.Dict?) {
        // Only owners and moderators notify listeners; for other roles the message changes
        // nothing. A missing meetingLocked value counts as unlocked.
        if (body != null) {
            val meetingLocked = body.get("meetingLocked")?.asBool() ?: false
            getSelfAttendee()?.also {
                if (it.role == UserRole.MODERATOR || it.role == UserRole.OWNER) {
                    for (listener in sessionListeners) {
                        listener.onMeetingLocked(it.role!!, meetingLocked)
                    }
                }
            }
        }
    }

    /**
     * The room's lock flag is written for any self attendee, but only owners and moderators notify
     * listeners. A null body or a missing self attendee changes nothing.
     */
    private fun onScreenSharingSessionLocked(body: Json.Dict?) {
        if (body != null) {
            val screeningSharingLocked = body.get("lockedScreenSharingSession")?.asBool() ?: false
            val selfAttendee = getSelfAttendee()
            if (selfAttendee != null) {
                meetingRoom.value?.apply {
                    lockedScreenSharingSession = screeningSharingLocked
                }
                if (selfAttendee.role == UserRole.MODERATOR || selfAttendee.role == UserRole.OWNER) {
                    for (listener in sessionListeners) {
                        listener.onScreenSharingSessionLocked(
                                selfAttendee.role!!,
                                screeningSharingLocked
                        )
                    }
                }
            }
        }
    }

    /**
     * Permission changes becomes effective immediately, as this message is received
     */
    private fun meetingPermissionChanged(moderatorsArray: Json.Array?) {
        // Recomputes roles from the moderator list: first the user's own role in meetingRoom,
        // notifying listeners only if it changed, then every roster entry. Each roster attendee is
        // reported as changed, even when the role stayed the same. Example: an AUTHORIZED_USER
        // listed by user id becomes MODERATOR.
        val selfAttendee = getSelfAttendee()
        moderatorsArray?.also { array ->
            val moderatorsList = array.getModeratorsFromJson()
            meetingRoom.value?.also {
                val oldRole = it.myRole
                meetingRoom.value = it.copy(
                        myRole = getUpdatedRole(
                                oldRole!!,
                                moderatorsList.any { item -> item.id == selfAttendee?.userId }
                        ),
                        moderators = moderatorsList
                )
                if (oldRole != meetingRoom.value?.myRole) {
                    for (sessionListener in sessionListeners) {
                        sessionListener.onSelfRoleChanged(meetingRoom.value?.myRole)
                    }
                }
            }

            // update current moderators
            val updatedRosterList = mutableSetOf<String>()
            getCurrentRosterList().forEach {
                val isPresent = moderatorsList.filter { item ->
                    item.id == it.userId
                }.isNotEmpty()
                val updatedRole = getUpdatedRole(it.role!!, isPresent)
                updatedRosterList.add(it.attendeeId)
                meetingModel.currentRoster[it.attendeeId] = it.copy(role = updatedRole)
            }
            if (updatedRosterList.isNotEmpty()) {
                triggerChangedAttendees(AttendeesUpdateInfo(
                        AttendeesUpdateInfo.Update.ATTENDEE
                ).apply { changed = updatedRosterList })
            }
        }
    }

    /**
     * Owners are never changed by the list. Only AUTHORIZED_USER and MODERATOR move into each
     * other, and any other role passes through unchanged.
     */
    private fun getUpdatedRole(attendeeRole: UserRole, presentInModerators: Boolean): UserRole {
        return if (presentInModerators) {
            // role MODERATOR or OWNER
            if (attendeeRole == UserRole.AUTHORIZED_USER) {
                UserRole.MODERATOR
            } else {
                attendeeRole
            }
        } else {
            // role AUTHORIZED_USER
            if (attendeeRole == UserRole.MODERATOR) {
                UserRole.AUTHORIZED_USER
            } else {
                attendeeRole
            }
        }
    }

    fun updateMeetingRoom(room: ChimeMeetingRoom) {
        this.meetingRoom.value = room
    }

    /**
     * Order: self first, then other owners in roster order, then other moderators by name, then
     * everyone else by name. The self attendee must be in the roster, or the !! throws.
     */
    fun getParticipantList(): List<RosterAttendee> {
        return mutableListOf<RosterAttendee>().apply {
            val selfAttendee = getSelfAttendee()!!
            val notSelfAuthorizedAttendeeList = getAttendeeByRole(UserRole.OWNER)
                    .filter { !it.isSelf }
            val notSelfModeratorList = getAttendeeByRole(UserRole.MODERATOR)
                    .filter { !it.isSelf }.sortedBy { it.attendeeName }
            val attendeeList = mutableListOf<RosterAttendee>()
            meetingModel.currentRoster.values.forEach { rosterAttendee ->
                if (!rosterAttendee.isSelf && notSelfModeratorList.map { it.attendeeId }
                            .contains(rosterAttendee.attendeeId).not() &&
                        notSelfAuthorizedAttendeeList.map { it.attendeeId }
                                .contains(rosterAttendee.attendeeId).not()) {
                    attendeeList.add(rosterAttendee)
                }
            }
            val sortedAttendeeList = attendeeList.sortedBy { it.attendeeName }

            add(selfAttendee)
            addAll(notSelfAuthorizedAttendeeList)
            addAll(notSelfModeratorList)
            addAll(sortedAttendeeList)
        }
    }

    /**
     * Calls pauseRemoteVideoTile for every listed tile id and releases the screen lock;
     * resumeSession reverses both.
     */
    private fun pauseSession() {
        meetingSensorsInterface.releaseScreenLock()
        for (videoTile in meetingModel.videoTileStates) {
            meetingModel.audioVideo.pauseRemoteVideoTile(videoTile.videoTileState.tileId)
        }
    }

    private fun resumeSession() {
        meetingSensorsInterface.acquireScreenLock()
        for (videoTile in meetingModel.videoTileStates) {
            meetingModel.audioVideo.resumeRemoteVideoTile(videoTile.videoTileState.tileId)
        }
    }

    /**
     * Edits only the local roster. MODERATOR becomes AUTHORIZED_USER and any other role becomes
     * MODERATOR, then a change for that id is posted. No data message is sent from here.
     */
    fun toggleModeratorRole(attendeeId: String) {
        meetingModel.currentRoster[attendeeId]?.also {
            val toggledRole = if (it.role == UserRole.MODERATOR) {
                UserRole.AUTHORIZED_USER
            } else {
                UserRole.MODERATOR
            }
            meetingModel.currentRoster[it.attendeeId] = it.copy(role = toggledRole)
            triggerChangedAttendees(AttendeesUpdateInfo(
                    AttendeesUpdateInfo.Update.ATTENDEE
            ).apply { changed = setOf(it.attendeeId) })
        }
    }

    fun toggleVoiceFocus() {
        // Reads the SDK's current Voice Focus state rather than the LiveData, and requests the
        // opposite.
        setVoiceFocusEnabled(!meetingModel.audioVideo.realtimeIsVoiceFocusEnabled())
    }

    /**
     * Stores the message locally as SENDING under a client-side id, then saves it on the backend.
     * On success, the backend id replaces the local one and the stored message is broadcast by
     * data message. On failure, the message is marked failed and a toast is shown. A self attendee
     * must be in the roster.
     */
    fun sendChatMessage(message: String) {
        getSelfAttendee()!!.let { selfAttendee ->
            val messageId = getMessageId()
            chatStorage.addMessage(
                    ChimeChatMessage(
                            messageId,
                            selfAttendee.userId,
                            selfAttendee.attendeeName,
                            message,
                            Timestamp.fromDate(Date()),
                            MessageStatus.SENDING.value
                    )
            )

            ChimeMeetingHandler.getInstance().saveMessageOnBackend(
                    meetingModel.meetingId,
                    message
            ) { backendMessageId, statusInfo ->
                if (statusInfo.success) {
                    chatStorage.updateMessage(
                            backendMessageId,
                            messageId
                    ) {
                        getDataMessageHandler().sendChatMessage(
                                it.convertChatMessageToJson()
                        )
                    }
                } else {
                    chatStorage.updateMessageFailed(messageId)
                    when {
                        !statusInfo.message.isNullOrEmpty() -> {
                            ToastUtil.longToast(statusInfo.message)
                        }
                        else -> ToastUtil.longToast(R.string.chime_meeting_cant_send_message)
                    }
                }
            }
        }
    }

    /**
     * Call the start when the app is on foreground
     */
    override fun onStart(owner: LifecycleOwner) {
        // Lifecycle events come from ProcessLifecycleOwner, so they fire when the whole app moves
        // between foreground and background, not for each activity.
        resumeSession()
    }

    /**
     * Call the stop when the app is on background
     */
    override fun onStop(owner: LifecycleOwner) {
        pauseSession()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        endMeeting()
    }

    /**
     * @return audio routes
     */
    override fun getAudioRoutes(): List<MediaDeviceType> {
        return audioDeviceManager.getAudioRoutes()
    }

    /**
     * @return media devices type
     */
    override fun getMediaDeviceType(): LiveData<MediaDeviceType> {
        return mediaDeviceType
    }

    /**
     * @return index of active audio route
     */
    override fun getActiveAudioRouteIndex(): Int {
        return audioDeviceManager.getActiveAudioRouteIndex()
    }

    /**
     * @return inactive audio route
     */
    fun getInactiveAudioRoute(): MediaDeviceType {
        return audioDeviceManager.getInactiveAudioRoute()
    }

    /**
     * simply call -> meetingModel.audioVideo.addDeviceChangeObserver(deviceChangeObserver)
     */
    override fun addDeviceChangeObserver(deviceChangeObserver: DeviceChangeObserver) {
        meetingModel.audioVideo.addDeviceChangeObserver(deviceChangeObserver)
    }

    /**
     * simply call -> meetingModel.audioVideo.removeDeviceChangeObserver(deviceChangeObserver)
     */
    override fun removeDeviceChangeObserver(deviceChangeObserver: DeviceChangeObserver) {
        meetingModel.audioVideo.removeDeviceChangeObserver(deviceChangeObserver)
    }

    fun switchAudio() {
        audioDeviceManager.switchAudio()
    }

    /**
     * Choose audio device
     */
    fun switchAudio(index: Int) {
        // The index refers to currentMediaDevices as last stored by onAudioDeviceChanged; an
        // out-of-range index throws.
        audioDeviceManager.switchAudio(meetingModel.currentMediaDevices[index], true)
    }

    /**
     * Switch between front and back camera
     */
    fun switchCamera() {
        meetingModel.cameraCaptureSource.switchCamera()
    }

    /**
     * @return meeting id, or 0 when no meeting was set up yet
     */
    fun getMeetingId(): Long {
        // Checks isInitialized, so it can be called before any session, and then returns 0.
        return if (this::meetingModel.isInitialized) meetingModel.meetingId else 0L
    }

    /**
     * Wrapper for recording status
     */
    fun getRecordingStatus(): LiveData<RecordingInfo> {
        return recordingData
    }

    /**
     * Wrapper for meetingRoom data
     */
    fun getMeetingRoom(): LiveData<ChimeMeetingRoom> {
        return meetingRoom
    }

    /**
     * Wrapper for changed attendees
     */
    fun getChangedAttendees(): LiveData<AttendeesUpdateInfo> {
        return changedAttendeesData
    }

    /**
     * Wrapper for changed video tiles
     */
    fun getChangedVideoTiles(): LiveData<AttendeesUpdateInfo> {
        return changedVideoTilesData
    }

    /**
     * Wrapper for active speaker focus
     */
    fun getAudioFocus(): LiveData<AudioFocusInfo> {
        // Reads the lateinit activeSpeakerHandler, so it requires initSession to have run.
        return activeSpeakerHandler.audioFocusData
    }

    /**
     * Wrapper for microphone enabled/disable
     */
    fun isMicMuted(): LiveData<Boolean> {
        return isMutedData
    }

    /**
     * Wrapper for camera enabled/disable
     */
    fun isVideoOn(): LiveData<Boolean> {
        return isCameraOnData
    }

    /**
     * Wrapper for checking if in meeting or not
     */
    fun isInMeeting(): LiveData<Boolean> {
        // Being in a meeting is defined here as having the observers subscribed.
        return isSubscribedData
    }

    /**
     * Wrapper for checking if voice focus is enabled
     */
    fun isVoiceFocusEnabled(): LiveData<Boolean> {
        return isVoiceFocusEnabled
    }

    /**
     * @return dataMessageHandler object
     */
    fun getDataMessageHandler(): DataMessageHandler {
        return dataMessageHandler
    }

    /**
     * @return chimeChatStorage object
     */
    fun getChimeChatStorage(): ChimeChatStorage {
        return chatStorage
    }

    private fun getAttendeeByRole(userRole: UserRole): List<RosterAttendee> {
        return getAttendeeByCond { it.role == userRole }
    }

    private fun getAttendeeByCond(condition: (RosterAttendee) -> Boolean): List<RosterAttendee> {
        return meetingModel.currentRoster.values.filter(condition)
    }

    /**
     * @return moderators list
     */
    fun getModerators(): List<RosterAttendee> {
        return getAttendeeByCond { it.role == UserRole.MODERATOR || it.role == UserRole.OWNER }
    }

    /**
     * @return no moderators list
     */
    fun getNotModerators(): List<RosterAttendee> {
        return getAttendeeByCond { it.role != UserRole.MODERATOR && it.role != UserRole.OWNER }
    }

    /**
     * @return moderator names list
     */
    fun getModeratorsNameList(): List<String> {
        return getModerators().map { it.attendeeName }
    }

    /**
     * @return current roster list
     */
    fun getCurrentRosterList(): Collection<RosterAttendee> {
        // Both roster getters return copies, so callers can iterate while callbacks modify the
        // roster.
        return ArrayList(meetingModel.currentRoster.values)
    }

    /**
     * @return current roster map
     */
    fun getCurrentRosterMap(): Map<String, RosterAttendee> {
        return HashMap(meetingModel.currentRoster)
    }

    /**
     * @return get attendee that matches the passed id
     */
    fun getAttendeeById(attendeeId: String): RosterAttendee? {
        return meetingModel.currentRoster[attendeeId]
    }

    /**
     * @return self attendee
     */
    fun getSelfAttendee(): RosterAttendee? {
        // Null before getCreateAttendeeResponse has set the id, or while the user's own attendee
        // is not yet in the roster.
        return meetingModel.selfAttendeeId?.let { getAttendeeById(it) }
    }

    /**
     * @return true if self attendee is moderator, otherwise false
     */
    fun isCurrentUserOwnerOrModerator(): Boolean {
        // Uses the role stored in meetingRoom, not the role of the roster entry.
        val myRole = meetingRoom.value?.myRole
        return myRole == UserRole.OWNER || myRole == UserRole.MODERATOR
    }

    /**
     * @return attendee that matches the userId passed
     */
    fun getAttendeeByUserId(userId: String): RosterAttendee? {
        return getCurrentRosterList().find { it.userId == userId }
    }

    fun getAttendeeNameByUserId(userId: String): String? {
        return getAttendeeByUserId(userId)?.attendeeName
    }

    /**
     * Pin attendee
     * @param attendeeId attendeeToPin
     * @param pin Boolean
     */
    fun pinAttendee(attendeeId: String, pin: Boolean) {
        // Pins at most one attendee and clears the pin on all others. The pinned set holds the
        // target id plus every previously pinned id. Example: with B pinned, pinning A gives
        // pinned {A, B}, with A pinned and B cleared. pin false or an empty id unpins everyone.
        val updatedRoster = mutableSetOf(attendeeId)
        meetingModel.currentRoster.values.forEach {
            if (it.isPinned && it.attendeeId != attendeeId) {
                updatedRoster.add(it.attendeeId)
            }

            // Update current tile
            meetingModel.currentRoster[it.attendeeId] = it.copy(
                    isPinned = (attendeeId == it.attendeeId) and pin
            )
        }

        triggerChangedAttendees(AttendeesUpdateInfo(
                AttendeesUpdateInfo.Update.ATTENDEE
        ).apply { pinned = updatedRoster })
    }

    /**
     * Returns the model's own collection, not a copy.
     */
    fun getVideoTilesStates(): Collection<VideoCollectionTile> {
        return meetingModel.videoTileStates
    }

    /**
     * Set changedAttendeesData
     * @param updateInfo
     */
    internal fun triggerChangedAttendees(updateInfo: AttendeesUpdateInfo) {
        changedAttendeesData.value = updateInfo
    }

    /**
     * check if moderators exists or not
     */
    internal fun endMeetingIfNoModeratorExists() {
        // Requires meetingRoom to hold a value. When a moderator is required and none is present,
        // endCallRunnable is scheduled after WAIT_MODERATOR_UNTIL; checkIfModeratorJoined and
        // endMeeting remove it.
        if (meetingRoom.value?.moderatorRequired!! && getModerators().isEmpty()) {
            AndroidUtil.handler.postDelayed(endCallRunnable, WAIT_MODERATOR_UNTIL)
        }
    }

    /**
     * Ends the meeting when no moderator joins in time
     */
    private val endCallRunnable: Runnable = Runnable {
        // Passes only a message resource, so no sender is named and terminatedByModerator is
        // false.
        onEndMeetingRequestReceived(
                messageResId = R.string.chime_meeting_meeting_ended_no_moderator
        )
    }

    /**
     * remove runnable on any moderator join
     */
    internal fun checkIfModeratorJoined() {
        // Any moderator or owner in the roster cancels the pending end.
        if (getModerators().isNotEmpty()) {
            AndroidUtil.handler.removeCallbacks(endCallRunnable)
        }
    }

    /**
     * trigger onEndMeetingRequestReceived
     * @param senderAttendee the one who triggers the endMeeting
     */
    private fun onEndMeetingRequestReceived(
            senderAttendee: RosterAttendee? = null,
            terminatedByModerator: Boolean = false,
            messageResId: Int = -1
    ) {
        // With no listener, the reason is shown and the meeting ends here. With listeners, they
        // receive the details, and this branch does not call endMeeting.
        if (sessionListeners.isEmpty()) {
            showMeetingTerminateReason(
                    senderAttendee?.attendeeName,
                    senderAttendee?.role?.role,
                    terminatedByModerator,
                    messageResId
            )
            endMeetingAndRemoveTask()
        } else {
            for (listener in sessionListeners) {
                listener.onEndMeetingRequestReceived(
                        senderAttendee?.attendeeName,
                        senderAttendee?.role?.role,
                        terminatedByModerator,
                        messageResId
                )
            }
        }
    }

    /**
     * On mute mic by moderator
     */
    private fun onMuteMicByModerator() {
        // Forces mute even when already muted, then informs the listeners; nothing more happens
        // when none are registered.
        toggleMute(true)
        for (listener in sessionListeners) {
            listener.onMicMutedByModerator()
        }
    }

    /**
     * On camera has been disabled by moderator
     * If self camera is on, it is switched off
     */
    private fun onCameraDisabledByModerator() {
        // Listeners are notified only when the camera was on at the time.
        if (isCameraOnData.value!!) {
            toggleVideo()
            for (listener in sessionListeners) {
                listener.onCameraDisabledByModerator()
            }
        }
    }

    // Hook for rewriting session URLs, returns the URL unchanged
    internal fun urlRewriter(url: String): String {
        return url
    }

    /**
     * Implemented by meeting screens. Whether any listener is registered decides if end and
     * audio-stop events go to the screens or end the meeting directly.
     */
    interface SessionListener {
        fun onMeetingLocked(role: UserRole, locked: Boolean)
        fun onScreenSharingSessionLocked(role: UserRole, locked: Boolean)
        fun onSelfRoleChanged(role: UserRole?)
        fun onEndMeetingRequestReceived(
                name: String? = null,
                role: String? = null,
                terminatedByModerator: Boolean = false,
                messageResId: Int = -1
        )

        fun onAudioSessionStarted()
        fun onAudioSessionStopped()
        fun onError()
        fun onMicMutedByModerator()
        fun onCameraDisabledByModerator()
    }
}
