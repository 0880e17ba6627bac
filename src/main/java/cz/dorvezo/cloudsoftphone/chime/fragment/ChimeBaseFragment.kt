/*
 * Drives joining a meeting. It checks for active calls and audio permissions, sends the join
 * through the shared ChimeMeetingHandler, and turns the result into a started session or a failure
 * response. Control runs from joinMeeting to the handler callback onJoinMeeting, then to
 * startMeeting or handleFailure. A password prompt or a permission grant loops back into
 * joinMeeting with the stored meetingId. Subclasses decide the muted choice, whether progress is
 * suppressed and how a moderator requirement is handled, and should call setBaseView so progress
 * can show. While selected, it also swaps the navigation bar color and restores it on deselection.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.controller.logger.MeetingLogger
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FailureReason
import cz.dorvezo.cloudsoftphone.chime.data.MeetingSessionSetUp
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeBaseFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.utils.getUserId
import cz.dorvezo.cloudsoftphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.AccountUtil
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util

abstract class ChimeBaseFragment : HomeFragment(), ChimeBaseFragmentViewMvx.Listener {

    private var chimeBaseViewMvx: ChimeBaseFragmentViewMvx? = null

    /**
     * Holds the color saved in onSelected. WHITE marks that nothing was saved, so a saved white
     * color is never restored.
     */
    private var navigationBarColor: Int = Color.WHITE

    /**
     * Id of the pending join request. It is -1 when none is pending and is reset when the callback
     * arrives.
     */
    private var requestId: Int = -1

    /**
     * Stored by joinMeeting so that permission grants and password retries rejoin the same
     * meeting.
     */
    protected var meetingId: Long = 0L

    /**
     * Assigned in onCreate, so joinMeeting and cancelRequest must not run before that.
     */
    private lateinit var meetingHandler: ChimeMeetingHandler
    protected fun getMeetingHandler(): ChimeMeetingHandler = meetingHandler

    /**
     * Counts permission results that were fully granted. The join is retried once all
     * CHIME_PERMISSIONS are held, and the count is never reset.
     */
    private var grantedPermissionCount: Int = 0

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        meetingHandler = ChimeMeetingHandler.getInstance()
    }

    /**
     * True only when every string in CHIME_PERMISSIONS is granted to the context.
     */
    private fun hasPermissionsAlready(): Boolean = CHIME_PERMISSIONS.permissionStrings.all {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs only for fully granted results and rechecks all permissions before rejoining without a
     * password.
     */
    private fun onPermissionGranted() {
        grantedPermissionCount += 1
        if (hasPermissionsAlready()) {
            joinMeeting(meetingId)
        }
    }

    protected fun cancelRequest() {
        // Only positive ids are cancelled, so the -1 sentinel and any zero or negative id are
        // skipped.
        if (requestId > 0) {
            meetingHandler.cancelRequest(requestId)
        }
    }

    protected open fun joinMeeting(meetingId: Long, password: String = "") {
        // Any call not yet terminal blocks joining. For example, one ringing call gives a count of
        // 1, so the toast shows and no request is sent.
        val nonTerminalCallCount = Instance.Calls.getNonTerminalCount()
        if (nonTerminalCallCount > 0) {
            progressDialog(false)
            ToastUtil.longToast(R.string.chime_meeting_end_call_first)
            return
        }
        this.meetingId = meetingId
        if (hasPermissionsAlready()) {
            progressDialog(true)
            // The returned id is kept so that cancelRequest can abort the request until the
            // callback clears it.
            requestId = meetingHandler.joinMeeting(meetingId, password) { meetingInfo, room, meetingAttendees, status ->
                onJoinMeeting(meetingInfo, room, meetingAttendees, status)
            }
        } else {
            progressDialog(false)
            ToastUtil.longToast(R.string.chime_permission_error)
            // The join stops here for now. A fully granted result re-enters through
            // onPermissionGranted.
            CHIME_PERMISSIONS.request(
                requirePermissionRequestLauncherOwner().permissionRequestLauncher
            ) { result ->
                if (result.allGranted()) {
                    onPermissionGranted()
                }
            }
        }
    }

    protected fun onJoinMeeting(
        meetingInfo: ChimeJoinMeetingInfo,
        room: ChimeMeetingRoom,
        meetingAttendees: Array<ChimeMeetingAttendee>,
        statusInfo: StatusInfo
    ) {
        // The request has finished, so its id is cleared first and cancelRequest will not target a
        // completed request.
        requestId = -1
        progressDialog(false)
        if (statusInfo.success) {
            startMeeting(meetingInfo, room, meetingAttendees)
        } else {
            handleFailure(statusInfo)
        }
    }

    private fun handleFailure(info: StatusInfo) {
        // PasswordRequired and ModeratorPresenceRequired re-enter the flow. The password prompt
        // passes its entry back to joinMeeting, and the moderator case goes to the subclass with
        // the same meeting id and muted choice.
        when (info.reason) {
            FailureReason.None -> {
                // A server message is preferred; an empty one falls back to the generic start
                // error.
                if (info.message.isNotEmpty()) {
                    ToastUtil.longToast(info.message)
                } else {
                    chimeMeetingError(R.string.chime_meeting_start_error)
                }
            }

            FailureReason.PasswordRequired -> requestPasswordAndJoin()
            FailureReason.ModeratorPresenceRequired -> moderatorPresenceRequired(meetingId, shouldJoinAsMuted())
            FailureReason.CidOrNetworkMismatch -> chimeMeetingError(R.string.chime_meeting_cid_mismatch)
            FailureReason.MeetingSessionLocked -> chimeMeetingError(R.string.chime_meeting_meeting_locked)
            FailureReason.Blacklist -> chimeMeetingError(R.string.chime_meeting_user_blocked_by_service_provider)
        }
    }

    private fun requestPasswordAndJoin() {
        val requestPasswordFragment = RequestPasswordFragment {
            joinMeeting(meetingId, it)
        }
        requestPasswordFragment.show(childFragmentManager, "RequestPasswordFragment")
    }

    protected abstract fun moderatorPresenceRequired(meetingId: Long, joinAsMuted: Boolean)

    private fun chimeMeetingError(@StringRes error: Int) {
        progressDialog(false)
        ToastUtil.longToast(error)
    }

    protected fun shareMeeting(room: ChimeMeetingRoom) {
        Util.shareFile(
            requireContext(),
            Util.ShareFileRequest.Builder()
                .setExtra(getAggregatedMeetingInfo(room))
                .setTitle(getString(cz.dorvezo.gui.R.string.share))
                .setMimeType(MIME_TYPE)
                .setSubject(getString(R.string.chime_meeting_share_meeting_room_info))
                .build()
        )
    }

    protected open fun startMeeting(
        info: ChimeJoinMeetingInfo,
        room: ChimeMeetingRoom,
        meetingAttendees: Array<ChimeMeetingAttendee>
    ) {
        val setUp = MeetingSessionSetUp(
            userId = getUserId()!!,
            chimeMeetingRoom = room,
            chimeJoinMeetingInfo = info,
            shouldJoinAsMuted = shouldJoinAsMuted(),
            chimeMeetingAttendees = meetingAttendees.toList(),
            config = getLoggingConfig()
        )
        // Only a failed Result gets feedback here; success shows nothing from this method.
        if (MeetingController.instance.startMeeting(requireContext(), setUp).isFailure) {
            chimeMeetingError(R.string.chime_meeting_start_error)
        }
    }

    protected abstract fun shouldJoinAsMuted(): Boolean

    override fun onSelected() {
        super.onSelected()
        // Without a screen nothing is saved, so onDeselected finds WHITE and leaves the bar
        // unchanged.
        getScreen()?.let {
            // The current color is saved before it is replaced so that onDeselected can put it
            // back.
            navigationBarColor = it.insetsController.navigationBarColor
            requireScreen().insetsController.navigationBarColor = getNavigationBarColor()
        }
    }

    override fun onDeselected() {
        super.onDeselected()
        if (navigationBarColor != Color.WHITE) {
            requireDecorInsetsOwner().insetsController.navigationBarColor = navigationBarColor
        }
        // Resetting to the marker means a second deselection with no selection in between restores
        // nothing.
        navigationBarColor = Color.WHITE
    }

    protected open fun setBaseView(baseViewMvx: ChimeBaseFragmentViewMvx) {
        chimeBaseViewMvx = baseViewMvx
    }

    open fun getNavigationBarColor(): Int =
        AndroidUtil.getColor(R.color.chime_meeting_home_bottom_bar_color)

    protected abstract fun hideDialog(): Boolean

    protected fun progressDialog(isVisible: Boolean = false) {
        val baseView = chimeBaseViewMvx
        // Progress changes only after setBaseView has run and while hideDialog returns false.
        if (baseView != null && !hideDialog()) {
            baseView.progressDialog(isVisible)
        }
    }

    /**
     * Event logging follows the conferencing logging setting of the default account.
     */
    private fun getLoggingConfig(): MeetingLogger.Config {
        return MeetingLogger.Config(
            eventLoggingEnabled = AccountUtil.isChimeConferencingLoggingEnabled(
                Instance.Registration.getDefaultAccountId()
            )
        )
    }

    companion object {
        /**
         * Both audio permissions are needed to join, and hasPermissionsAlready requires all of
         * them.
         */
        val CHIME_PERMISSIONS: Permission =
            Permission.fromStrings(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO)

        const val MIME_TYPE = "text/plain"
    }
}
