/*
 * Runs the meeting screen. It builds a MeetingActivityViewMvx around the shared MeetingController
 * and listens to both the view and the session. Controller LiveData (mic, video, attendees, video
 * tiles, audio focus, recording, media device, voice focus, unread chat) is pushed into the view
 * as it changes. User actions go to the controller, ModeratorControlsHandler or
 * ChimeMeetingHandler. Lock toggles update the menu at once, then confirm or revert when the
 * server answers. Every exit, including closing picture-in-picture, goes through endMeeting, and
 * currentAudioFocus caches the last focus event for the active-speaker view.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.content.DialogInterface
import android.os.Bundle
import android.util.Rational
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.ui.ScreenOrientation
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureParamsCompat
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat
import cz.dorvezo.android.routes.ApplicationTask
import cz.dorvezo.android.routes.ChimeMeeting
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeAudioRouteDialogFragment
import cz.dorvezo.cloudsoftphone.chime.controller.AttendeesUpdateInfo
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingViewBinder
import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo
import cz.dorvezo.cloudsoftphone.chime.data.AudioFocusInfo
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.RecordingStatus
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeConversationFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.LeaveMeetingFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingInfoFragment
import cz.dorvezo.cloudsoftphone.chime.fragment.MeetingParticipantsFragment
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.handler.ModeratorControlsHandler
import cz.dorvezo.cloudsoftphone.chime.interfaces.OnCancelListener
import cz.dorvezo.cloudsoftphone.chime.interfaces.OnDismissListener
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingActivityViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingActivityViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.chime.utils.ViewType
import cz.dorvezo.cloudsoftphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.utils.getAudioDeviceName
import cz.dorvezo.cloudsoftphone.chime.utils.showMeetingTerminateReason
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util
import cz.dorvezo.util.ViewUtil
import javax.inject.Inject

/**
 * Acts as the single listener for the view, the session, the leave dialog, dialog dismiss/cancel
 * and the audio route dialog, so every callback from those sources lands in this class.
 */
class MeetingActivity @Inject constructor() : GuiAbstractScreen<ChimeMeeting>(),
    MeetingActivityViewMvx.Listener, MeetingController.SessionListener, LeaveMeetingFragment.Listener,
    OnDismissListener, OnCancelListener, ChimeAudioRouteDialogFragment.Listener {
    private lateinit var meetingActivityViewMvx: MeetingActivityViewMvx
    private lateinit var meetingController: MeetingController
    private lateinit var meetingHandler: ChimeMeetingHandler
    private lateinit var moderatorControlsHandler: ModeratorControlsHandler
    /**
     * Kept only so dismissAll can close the leave-while-recording dialog before picture-in-picture
     * is entered; stays null until showRecordingInProgress first runs.
     */
    private var recordingInProgressDialog: DialogInterface? = null
    private lateinit var routeData: ChimeMeeting
    /**
     * Last focus event from the controller; both ids start null, so the active-speaker data has no
     * focused or previous speaker until the first audioFocus emission.
     */
    private var currentAudioFocus = AudioFocusInfo(null, null)

    override fun onCreate(
        routeData: ChimeMeeting,
        savedInstanceState: Bundle?
    ) {
        super.onCreate(routeData, savedInstanceState)

        // The handler and controller are obtained first because the moderator handler and the view
        // are both built from the controller below.
        meetingHandler = ChimeMeetingHandler.getInstance()

        meetingController = MeetingController.instance

        this.routeData = routeData

        // onError and progressDialog are passed as callbacks, so moderator actions report progress
        // and failures through this activity.
        moderatorControlsHandler = ModeratorControlsHandler(
            meetingController,
            ::onError,
            ::progressDialog
        )

        // The saved bundle is passed through; it carries the view type stored under "view_type" by
        // onSaveInstanceState.
        meetingActivityViewMvx = MeetingActivityViewMvxImpl(
            layoutInflater,
            savedInstanceState,
            null,
            meetingController,
            routeData.isPersonal,
            this
        )

        meetingActivityViewMvx.registerListener(this)

        setContentView(meetingActivityViewMvx.rootView)

        // The subscription is disposed with the activity. Dialogs are dismissed before entering
        // picture-in-picture so none remain over the small window.
        disposeWhenDestroyed(
            pictureInPictureModeDispatcher.onPictureInPictureModeRequested {
                dismissAll()
                it.enterPictureInPictureMode(createPictureInPictureParams())
            }
        )
        // A closed picture-in-picture window ends the meeting; other state changes are forwarded
        // to the view.
        pictureInPictureModeDispatcher.observePictureInPictureUiStateLiveData()
            .observe(this, ::onPictureInPictureStateChanged)

        // Draws the current roster once up front, so the list is not empty while waiting for the
        // first attendee change event.
        meetingActivityViewMvx.refreshAttendees(meetingController.currentRosterList)

        meetingController.addSessionListener(this)

        // Initial lock menus come from the loaded room and are marked completed; if the room is
        // not loaded yet this is skipped and onMeetingLocked/onScreenSharingSessionLocked update
        // the menus later.
        meetingController.meetingRoom.value?.let { meetingRoom ->
            updateLockMeetingMenu(meetingRoom.myRole, meetingRoom.lockedMeetingSession, true)
            updateLockScreenSharingMenu(meetingRoom.myRole, meetingRoom.lockedScreenSharing, true)
        }

        meetingController.isMicMuted().observe(this, ::onMicMuted)
        meetingController.isVideoOn().observe(this, ::onVideoStarted)
        meetingController.changedAttendees.observe(this, ::updateAttendeesDisplay)
        meetingController.changedVideoTiles.observe(this, ::updateAttendeesDisplay)
        meetingController.audioFocus.observe(this, ::updateAudioFocusDisplay)
        meetingController.recordingStatus.observe(this, ::updateRecordingDisplay)
        // The emitted device type is ignored; any change only schedules the delayed audio-route
        // text refresh.
        meetingController.mediaDeviceType.observe(this) {
            onMediaDeviceChanged()
        }
        meetingController.isVoiceFocusEnabled()
            .observe(this, ::enableVoiceFocusMenu)

        meetingController.chimeChatStorage.unreadMessages.observe(this) { unreadMessages ->
            updateUnreadMessagesCount(unreadMessages.size)
        }

        // Route flags let the screen open directly on the leave dialog or the chat.
        if (routeData.showLeaveMeeting) {
            onEndMeetingClicked()
        }

        if (routeData.showChat) {
            showChatView()
        }

        // Does nothing until the controller knows the self attendee.
        updateActiveSpeakerView()

        setStatusBarColor(getColor(R.color.chime_home_bg_color))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current view type so a recreated view can restore it from savedInstanceState.
        outState.putSerializable(
            "view_type", meetingActivityViewMvx.currentViewType
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Common exit path used by leave, end-for-all, remote termination, a dropped audio session, a
     * closed picture-in-picture window and the recording dialog. It closes picture-in-picture,
     * ends the meeting in the controller, finishes this screen and then finishes the meeting app
     * task if one is found.
     */
    private fun endMeeting() {
        pictureInPictureModeDispatcher.closePictureInPictureMode()
        meetingController.endMeeting()
        finishWithoutResult()
        ApplicationTask.ChimeMeeting.findAppTask(this)?.finishAndRemoveTask()
    }

    private fun dismissAll() {
        meetingActivityViewMvx.dismissAll()
        recordingInProgressDialog?.dismiss()
        // dismissAllowingStateLoss avoids an exception when state is already saved, which can
        // happen during the picture-in-picture transition.
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach {
            it.dismissAllowingStateLoss()
        }
        // Forces the queued dismissals to run now, before enterPictureInPictureMode is called.
        supportFragmentManager.executePendingTransactions()
    }

    private fun createPictureInPictureParams(): PictureInPictureParamsCompat {
        // Fixed 16:9 aspect ratio; the source rect comes from the view, and the remote actions
        // reflect the current mic and video values, with a null value treated as false (unmuted,
        // video off).
        return PictureInPictureParamsCompat(
            pipRect = meetingActivityViewMvx.getPictureInPictureSourceRect(),
            aspectRatio = Rational(16, 9),
            pipActions = ChimePictureInPictureActionReceiver.createRemoteActions(
                context = this,
                isPersonalMeeting = routeData.isPersonal,
                isMicMuted = meetingController.isMicMuted().value == true,
                isVideoStarted = meetingController.isVideoOn().value == true
            )
        )
    }

    private fun updatePictureInPictureActions() {
        // Only refreshes params while already in picture-in-picture; otherwise the next entry
        // builds fresh params anyway.
        pictureInPictureModeDispatcher.takeIf { it.pictureInPictureUiState.isInPictureInPicture }
            ?.updatePictureInPictureParams(createPictureInPictureParams())
    }

    override fun onMicMutedByModerator() {
        ToastUtil.longToast(R.string.chime_meeting_mic_muted_moderator)
    }

    override fun onCameraDisabledByModerator() {
        ToastUtil.longToast(R.string.chime_meeting_camera_disabled_moderator)
    }

    override fun onSelfRoleChanged(role: UserRole?) {
        // The recording display is refreshed because its fallback branch depends on
        // isCurrentUserOwnerOrModerator; requires recordingStatus to already hold a value.
        updateRecordingDisplay(meetingController.recordingStatus.value!!)
        // Any role other than MODERATOR, including null, shows the revoked-access toast.
        if (role == UserRole.MODERATOR) {
            ToastUtil.longToast(R.string.chime_meeting_assigned_moderator_access)
        } else {
            ToastUtil.longToast(R.string.chime_meeting_revoked_moderator_access)
        }
    }

    override fun onEndMeetingRequestReceived(
        name: String?,
        role: String?,
        terminatedByModerator: Boolean,
        messageResId: Int
    ) {
        // The termination reason is shown before the screen closes.
        showMeetingTerminateReason(
            name,
            role,
            terminatedByModerator,
            messageResId
        )
        endMeeting()
    }

    override fun onAudioSessionStarted() {
        updateActiveSpeakerView()
    }

    override fun onAudioSessionStopped() {
        // A stopped audio session ends the whole meeting rather than only reporting it.
        ToastUtil.longToast(R.string.chime_meeting_audio_session_dropped);
        endMeeting()
    }

    override fun onResume() {
        super.onResume()
        updateScreenOrientation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches from the controller singleton so it stops calling into this destroyed activity.
        meetingController.removeAllViews()
        meetingController.removeSessionListener(this)
    }

    override fun onError() {
        ToastUtil.longToast(R.string.chime_meeting_start_error)
        // Closes only this screen; unlike endMeeting it does not end the controller meeting or
        // close picture-in-picture.
        finishWithoutResult()
    }

    internal fun onMicMuted(muted: Boolean) {
        meetingActivityViewMvx.updateMicIcon(muted)
        updatePictureInPictureActions()
    }

    internal fun onVideoStarted(started: Boolean) {
        meetingActivityViewMvx.onVideoStarted(started)
        updatePictureInPictureActions()
    }

    internal fun updateAttendeesDisplay(updateIfo: AttendeesUpdateInfo) {
        when (updateIfo.updateType) {
            AttendeesUpdateInfo.Update.ATTENDEE -> {
                // Updates each listed attendee that is still in currentRosterMap and skips unknown
                // ids; for pins the active-speaker view is refreshed once per attendee. Example:
                // pinned {a, b} and changed {c} update a, b and c and refresh the active-speaker
                // view three times.
                fun handleChanged(
                    attendees: Set<String>,
                    pinRequest: Boolean
                ) {
                    for (attendeeId in attendees) {
                        meetingController.currentRosterMap[attendeeId]?.let(
                            meetingActivityViewMvx::updateAttendee
                        )

                        if (pinRequest) {
                            updateActiveSpeakerView()
                        }
                    }
                }
                if (updateIfo.hasPinned()) {
                    handleChanged(updateIfo.pinned, true)
                }
                if (updateIfo.hasChanged()) {
                    handleChanged(updateIfo.changed, false)
                    updateActiveSpeakerView()
                }

                // Additions or removals rebuild the whole list, since per-attendee updates cannot
                // insert or drop rows.
                if (updateIfo.hasAdded() || updateIfo.hasRemoved()) {
                    meetingActivityViewMvx.refreshAttendees(meetingController.currentRosterList)
                    meetingActivityViewMvx.shouldHideContextMenu()
                    updateActiveSpeakerView()
                }
            }

            AttendeesUpdateInfo.Update.VIDEO_STATE -> {
                // Any video tile change re-lays out all attendee videos.
                if (updateIfo.hasChanged() ||
                    updateIfo.hasAdded() ||
                    updateIfo.hasRemoved()
                ) {
                    meetingActivityViewMvx.updateAttendeeVideos()
                    updateActiveSpeakerView()
                }
            }
        }
    }

    internal fun updateAudioFocusDisplay(audioFocusInfo: AudioFocusInfo) {
        currentAudioFocus = audioFocusInfo

        // Both the newly focused and the previously focused attendees are redrawn so the old
        // highlight is cleared; null or empty ids are skipped.
        audioFocusInfo.focusedId
            ?.takeUnless { it.isEmpty() }
            ?.let { attendeeId ->
                meetingController.currentRosterMap[attendeeId]
                    ?.let(meetingActivityViewMvx::updateAttendee)
            }

        audioFocusInfo.previousFocusedId
            ?.takeUnless { it.isEmpty() }
            ?.let { attendeeId ->
                meetingController.currentRosterMap[attendeeId]
                    ?.let(meetingActivityViewMvx::updateAttendee)
            }

        updateActiveSpeakerView()
    }

    private fun updateActiveSpeakerView() {
        // The active-speaker data needs a non-null self attendee, so nothing is drawn before it is
        // known.
        if (meetingController.selfAttendee == null) {
            // Self attendee is not known yet
            return
        }

        // Combines the cached focus ids, the first pinned attendee in roster-list order and the
        // self attendee; ids missing from the map give null entries.
        meetingActivityViewMvx.updateActiveSpeakerView(
            MeetingActivityViewMvx.ActiveSpeakerData(
                meetingController.currentRosterMap[currentAudioFocus.focusedId],
                meetingController.currentRosterMap[currentAudioFocus.previousFocusedId],
                meetingController.currentRosterList.find { it.isPinned },
                meetingController.selfAttendee!!
            )
        )
    }

    internal fun onPictureInPictureStateChanged(state: PictureInPictureUiStateCompat) {
        if (state.isClosed) {
            endMeeting()
        } else {
            meetingActivityViewMvx.onPictureInPictureStateChanged(state)
        }
    }

    override fun onGroupClicked() {
        showParticipantsListView()
    }

    override fun onInfoClicked() {
        showInfoView()
    }

    override fun onEnableVoiceFocusClicked() {
        meetingController.toggleVoiceFocus()
    }

    override fun onSwitchCameraClicked() {
        meetingController.switchCamera()
    }

    override fun onSwitchAudioClicked() {
        // With more than two routes the user picks one in a dialog; with two or fewer switchAudio
        // is called without an index. Example: speaker, earpiece and headset give three routes and
        // open the dialog.
        if (meetingController.getAudioRoutes().size > 2) {
            ChimeAudioRouteDialogFragment().apply {
                setAudioRouteController(meetingController)
            }.show(supportFragmentManager, "ChimeAudioRouteDialogFragment")
        } else {
            meetingController.switchAudio()
        }
    }

    override fun onAudioRouteChangeRequest(index: Int) {
        // Index chosen in ChimeAudioRouteDialogFragment, passed unchanged to the controller.
        meetingController.switchAudio(index)
    }

    override fun onShareMeetingClicked() {
        // Sharing is skipped while the room is not loaded; the aggregated meeting info is sent as
        // plain text.
        meetingController.meetingRoom.value?.let { meetingRoom ->
            Util.shareFile(
                this,
                Util.ShareFileRequest.Builder()
                    .setExtra(getAggregatedMeetingInfo(meetingRoom))
                    .setTitle(getString(cz.dorvezo.gui.R.string.share))
                    .setMimeType(MIME_TYPE)
                    .setSubject(getString(R.string.chime_meeting_share_meeting_room_info))
                    .build()
            )
        }
    }

    private fun updateScreenOrientation() {
        // Landscape is requested only in speaker view with at least one active CONTENT-priority
        // video; the value named error is that landscape flag.
        val error = if (meetingActivityViewMvx.currentViewType == ViewType.SPEAKER_VIEW)
            meetingController.getActiveVideoCount(MeetingViewBinder.VideoPriority.CONTENT) > 0
        else
            false

        onUpdateScreenOrientation(error)
    }

    override fun onUpdateScreenOrientation(landscape: Boolean) {
        // Orientation changes are ignored while in picture-in-picture.
        if (pictureInPictureModeDispatcher.pictureInPictureUiState.isInPictureInPicture) {
            return
        }
        screenOrientation.set(
            if (landscape) {
                ScreenOrientation.Type.Landscape
            } else {
                ScreenOrientation.Type.Portrait
            }
        )
    }

    override fun onAttendeesScrollState(
        viewType: ViewType,
        newState: Int
    ) {
        // Only gallery scrolling refreshes the active-speaker view; newState is not used.
        if (viewType == ViewType.GALLERY_VIEW) {
            updateActiveSpeakerView()
        }
    }

    override fun onAttendeesViewTypeChanged() {
        updateActiveSpeakerView()
    }

    override fun onScreenShareClick() {
        /** No-op */
    }

    override fun onChatClicked() {
        showChatView()
    }

    override fun onMicClicked() {
        meetingController.toggleMute()
    }

    override fun onLockMeetingClicked() {
        lockMeeting(true)
    }

    override fun onUnlockMeetingClicked() {
        lockMeeting(false)
    }

    override fun onLockScreenSharingClicked() {
        lockScreenSharing(true)
    }

    override fun onUnlockScreenSharingClicked() {
        lockScreenSharing(false)
    }

    override fun onVideoClicked() {
        // Video is toggled only if every camera permission is granted; a denial leaves video
        // unchanged.
        Permissions.CAMERA.request(permissionRequestLauncher) { result ->
            if (result.allGranted()) {
                meetingController.toggleVideo()
            }
        }
    }

    override fun onEndMeetingClicked() {
        LeaveMeetingFragment().show(supportFragmentManager, "LeaveMeetingFragment")
    }

    override fun onRecordMeetingClicked() {
        meetingController.toggleRecording()
    }

    override fun onCancelClicked() {
        // Restores the orientation and removes the info fragment from the meeting_info_view
        // container if one is there.
        updateScreenOrientation()
        supportFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.meeting_info_view)
            ?.let { supportFragmentManager.beginTransaction().apply { remove(it); commit(); } }
    }

    override fun onDismiss() {
        updateScreenOrientation()
    }

    override fun attachDefaultToolbarBackgroundObserver() {
        /** No-op */
    }

    //region LeaveMeetingFragment.Listener

    override fun onLeaveMeetingClicked() {
        // A null status counts as not recording.
        val recordingStatusInfo = meetingController.recordingStatus.value
        // Leaving asks for confirmation only when recording is active and was started by this
        // user; otherwise the meeting ends at once.
        if (recordingStatusInfo?.isRecordingActive() == true && recordingStatusInfo.isCurrentUser()) {
            showRecordingInProgress()
        } else {
            endMeeting()
        }
    }

    override fun onEndMeetingForAllClicked() {
        // Notifies the other participants and asks the server to terminate with an empty callback;
        // the local meeting ends without waiting for the reply.
        meetingController.dataMessageHandler.sendTerminateMeetingMessage()
        meetingHandler.terminateMeeting(meetingController.meetingId, { })
        endMeeting()
    }
    //endregion

    override fun onMeetingLocked(
        role: UserRole,
        locked: Boolean
    ) {
        updateLockMeetingMenu(role, locked, true)
    }

    override fun onScreenSharingSessionLocked(
        role: UserRole,
        locked: Boolean
    ) {
        updateLockScreenSharingMenu(role, locked, true)
    }

    override fun onMuteMicClicked(attendeeId: String) {
        // Moderator actions go through ModeratorControlsHandler, which reports through
        // progressDialog and onError.
        moderatorControlsHandler.mute(attendeeId)
    }

    override fun onDisableCameraClicked(attendeeId: String) {
        moderatorControlsHandler.disableCamera(attendeeId)
    }

    override fun onAssignModeratorClicked(attendeeId: String) {
        // Passes the current room value, which is null while the room is not loaded.
        moderatorControlsHandler.assignModerator(
            meetingController.meetingRoom.value,
            attendeeId
        )
    }

    override fun onUnAssignModeratorClicked(attendeeId: String) {
        moderatorControlsHandler.unAssignModerator(
            meetingController.meetingRoom.value,
            attendeeId
        )
    }

    override fun onKickUserClicked(attendeeId: String) {
        moderatorControlsHandler.kickAttendee(attendeeId)
    }

    override fun onPinAttendeeClicked(attendeeId: String, pin: Boolean) {
        meetingController.pinAttendee(attendeeId, pin)
    }

    internal fun progressDialog(show: Boolean) {
        meetingActivityViewMvx.progressDialog(show)
    }

    internal fun onError(info: StatusInfo) {
        // The progress indicator is always hidden; a toast appears only on failure, using the
        // server message or a fallback text when it is empty.
        progressDialog(false)
        if (!info.success) {
            if (info.message.isNotEmpty()) {
                ToastUtil.longToast(info.message)
            } else {
                ToastUtil.longToast(R.string.chime_meeting_moderator_access_error)
            }
        }
    }

    private fun showInfoView() {
        val view: Fragment = MeetingInfoFragment()
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Replaces whatever is in the info container; onCancelClicked removes it again.
        ft.replace(cz.dorvezo.cloudsoftphone.R.id.meeting_info_view, view)
        // Portrait is forced only once the transaction has actually been committed.
        ft.runOnCommit {
            onUpdateScreenOrientation(false)
        }
        ft.commit()
    }

    private fun showChatView() {
        val chatView = ChimeConversationFragment()
        chatView.arguments = Bundle().apply {
            // The conversation fragment reads the meeting id from the "meeting_id" argument.
            putLong("meeting_id", meetingController.meetingId)
        }
        chatView.show(supportFragmentManager, "ChimeConversationFragment")
    }

    private fun showParticipantsListView() {
        // The participants list is not opened while the roster is empty.
        if (meetingController.currentRosterList.isNotEmpty()) {
            MeetingParticipantsFragment().show(supportFragmentManager, "MeetingParticipantsFragment")
        }
    }

    internal fun updateRecordingDisplay(recordingInfo: RecordingInfo) {
        // Starting and Running both report whether this user started the recording; the second
        // flag is true only for Starting. Every other status switches to the plain recording
        // state, enabled by owner or moderator rights.
        when (recordingInfo.status) {
            RecordingStatus.Starting -> {
                meetingActivityViewMvx.updateRecordingStartedByMe(
                    recordingInfo.isCurrentUser(),
                    true
                )
            }

            RecordingStatus.Running -> {
                meetingActivityViewMvx.updateRecordingStartedByMe(
                    recordingInfo.isCurrentUser(),
                    false
                )
            }

            else -> {
                meetingActivityViewMvx.updateRecordingState(
                    meetingController.isCurrentUserOwnerOrModerator()
                )
            }
        }
    }

    private fun showRecordingInProgress() {
        // Leave ends the meeting; cancel only closes the dialog. The dialog is stored so
        // dismissAll can close it.
        val recordingInProgressDialog: AlertDialog =
            AlertDialog.Builder(this).setTitle(R.string.chime_meeting_recording_in_progress)
                .setMessage(R.string.chime_meeting_recording_in_progress_msg)
                .setPositiveButton(R.string.leave) { _, _ -> endMeeting() }
                .setNegativeButton(android.R.string.cancel, null).create()
        ViewUtil.setDialogShowListener(recordingInProgressDialog)
        recordingInProgressDialog.show()
        this.recordingInProgressDialog = recordingInProgressDialog
    }

    //region Audio Route

    private fun onMediaDeviceChanged() {
        // Waits 900 ms before reading the route; the text names the inactive route as the switch
        // target, or falls back to a generic label when its name is empty.
        AndroidUtil.handler.postDelayed(Runnable {
            val deviceName = meetingController.getInactiveAudioRoute().getAudioDeviceName()
            val text: String = if (deviceName.isNotEmpty()) {
                getString(R.string.chime_meeting_meeting_switch_audio_to, deviceName)
            } else {
                getString(R.string.chime_meeting_meeting_switch_audio)
            }
            meetingActivityViewMvx.updateAudioRouteText(text)
        }, 900L)
    }

    //endregion

    //region Lock Meeting

    private fun lockMeeting(locked: Boolean) {
        // The menu shows the new state as pending (completed false) before the request. The first
        // callback restores it to !locked; the second, which gets the updated room, tells the
        // other participants, confirms the menu and stores the room. Example: locking an unlocked
        // room shows locked-pending, then locked-completed or unlocked-completed.
        meetingController.meetingRoom.value?.let { meetingRoom ->
            updateLockMeetingMenu(meetingRoom.myRole, locked, false)
            // The request carries the room id, one lockedMeetingSession field change and the
            // room's current version.
            meetingHandler.updateMeeting(
                meetingRoom.id,
                arrayOf(
                    FieldChange(
                        "lockedMeetingSession",
                        Json(locked)
                    )
                ), meetingRoom.version,
                -1,
                {
                    updateLockMeetingMenu(meetingRoom.myRole, !locked, true)
                },
                { updatedRoom ->
                    meetingController.dataMessageHandler.sendMeetingLockedMessage(locked)
                    updateLockMeetingMenu(meetingRoom.myRole, locked, true)
                    meetingController.updateMeetingRoom(updatedRoom)
                })
        }
    }

    private fun lockScreenSharing(lock: Boolean) {
        // Same pending, revert or confirm sequence as lockMeeting, applied to
        // lockedScreenSharingSession.
        meetingController.meetingRoom.value?.let { meetingRoom ->
            updateLockScreenSharingMenu(meetingRoom.myRole, lock, false)
            meetingHandler.updateMeeting(
                meetingRoom.id,
                arrayOf(
                    FieldChange(
                        "lockedScreenSharingSession",
                        Json(lock)
                    )
                ), meetingRoom.version,
                -1,
                {
                    updateLockScreenSharingMenu(meetingRoom.myRole, !lock, true)
                },
                { chimeMeetingRoom ->
                    meetingController.dataMessageHandler.sendScreenSharingLockedMessage(lock)
                    updateLockScreenSharingMenu(meetingRoom.myRole, lock, true)
                    meetingController.updateMeetingRoom(chimeMeetingRoom)
                })
        }
    }

    private fun updateLockMeetingMenu(role: UserRole?, locked: Boolean, completed: Boolean) {
        // Controls are enabled only for OWNER or MODERATOR; a null role disables them.
        meetingActivityViewMvx.updateLockMeetingMenu(
            role == UserRole.OWNER || role == UserRole.MODERATOR,
            locked,
            completed
        )
    }

    private fun updateLockScreenSharingMenu(role: UserRole?, locked: Boolean, completed: Boolean) {
        meetingActivityViewMvx.updateLockScreenSharingMenu(
            role == UserRole.OWNER || role == UserRole.MODERATOR,
            locked,
            completed
        )
    }

    //endregion

    internal fun enableVoiceFocusMenu(enable: Boolean) {
        meetingActivityViewMvx.enableVoiceFocusMenu(enable)
    }

    private fun updateUnreadMessagesCount(count: Int) {
        meetingActivityViewMvx.updateUnreadChatMessagesCount(count)
    }

    companion object {
        /**
         * MIME type of the text sent by onShareMeetingClicked.
         */
        const val MIME_TYPE = "text/plain"
        val LOG = Log(MeetingActivity::class.java)
    }
}
