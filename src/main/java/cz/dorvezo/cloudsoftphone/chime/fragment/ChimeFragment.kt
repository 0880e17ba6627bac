/*
 * Runs the Chime home screen: a bottom navigation that swaps five cached tab fragments into
 * content_view, plus a single overlay slot, fragment_view, for the account initialization dialog,
 * the moderator-presence wait screen and meeting setup. Requests from the view and the child
 * screens arrive through the listener and MeetingActionInterface callbacks and are forwarded to
 * getMeetingHandler(). A progress dialog is shown before each request and hidden in its callback.
 * Results are pushed back into the meetings tab and any open setup overlay. The selected tab
 * survives state restore: it is saved to the bundle, held until onViewCreated, and then
 * reselected, which also drives whether the back-press callback is enabled.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.backgesture.onBackPressed
import cz.dorvezo.android.data.screen.backgesture.viewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.routes.ChimeMeetingSchedule
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.getCloudUserName
import cz.dorvezo.cloudsoftphone.chime.utils.isAccountInitialized
import cz.dorvezo.cloudsoftphone.chime.utils.saveChimeAccount
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.util.ToastUtil

class ChimeFragment : ChimeBaseFragment(), ChimeFragmentViewMvx.Listener, MeetingActionInterface {
    /**
     * Holds the conflict-retry lambda built by the four-argument updateAccount; it is reassigned
     * on every call, so only the latest request's lambda is kept.
     */
    private lateinit var updateAccountError: (StatusInfo) -> Unit
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private lateinit var chimeFragmentViewMvx: ChimeFragmentViewMvx
    private var selectedNavigationItem = R.id.home
    /**
     * Set in onRestoreHomeFragmentState, when no view exists yet. onViewCreated applies it once
     * and clears it.
     */
    private var restoredNavigationItem: Int? = null

    /**
     * Each tab is created on first access and then reused, so switching tabs reattaches the same
     * instance. Calls such as addMeeting or deleteMeeting reach the meetings tab even when it is
     * not the visible tab.
     */
    private val chimeHomeFragment by lazy { ChimeHomeFragment() }
    private val chimeMeetingsFragment by lazy { ChimeMeetingsFragment() }
    private val chimeHistoryFragment by lazy { ChimeHistoryFragment() }
    private val chimeRecordingsFragment by lazy { ChimeRecordingsFragment() }
    private val chimeSettingsFragment by lazy { ChimeSettingsFragment() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each room emitted by the controller goes to updateMeetingRoom, which ignores null.
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed.
        MeetingController.instance.meetingRoom.observe(viewLifecycleOwner) {
            updateMeetingRoom(it)
        }

        chimeFragmentViewMvx = ChimeFragmentViewMvxImpl(inflater, container)
        setBaseView(chimeFragmentViewMvx)
        // Registering here lets navigation and button events from the view reach this fragment's
        // Listener methods.
        chimeFragmentViewMvx.registerListener(this)
        return chimeFragmentViewMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled. onNavigationItemSelected enables it for any tab other than home, so
        // back selects home instead of leaving the screen.
        onBackPressedCallback = onBackPressed(enabled = false) {
            chimeFragmentViewMvx.setNavigationItemSelected(R.id.home)
        }
        viewLifecycleAwareOnBackPressDispatcher.addCallback(onBackPressedCallback)
        // Reselecting the saved item restores both the tab and the back-press state.
        restoredNavigationItem?.let {
            restoredNavigationItem = null
            chimeFragmentViewMvx.setNavigationItemSelected(it)
        }
    }

    override fun onSelected() {
        super.onSelected()
        // Runs on every selection of this screen, so the initialization dialog reappears while the
        // account remains uninitialized.
        initializeAccount()
    }

    override fun onCancelClicked() {
        // Does nothing when the overlay slot is empty. Otherwise onSelected and cancelRequest run
        // before the current overlay's removal is committed.
        childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)?.let {
            onSelected()
            cancelRequest()
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    override fun hideDialog(): Boolean {
        // Returns true only when the moderator-presence screen occupies the overlay slot; any
        // other overlay, or none, gives false.
        childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)?.let {
            if (it is ModeratorPresenceRequiredFragment)
                return true
        }
        return false
    }

    override fun moderatorPresenceRequired(meetingId: Long, joinAsMuted: Boolean) {
        // The let block returns Unit even for a different overlay, so the new moderator-presence
        // screen is created only when the slot is empty. If it is already shown, it retries the
        // join instead.
        childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)
            ?.let {
                if (it is ModeratorPresenceRequiredFragment) {
                    it.waitAndJoinAgain()
                }
            } ?: doFragmentTransaction(
            ModeratorPresenceRequiredFragment.newInstance(
                meetingId,
                joinAsMuted
            )
        )
    }

    override fun onNavigationItemSelected(itemId: Int) {
        selectedNavigationItem = itemId
        // Unknown ids fall back to home, but selectedNavigationItem still keeps the raw id, and
        // that id is what gets saved.
        val selectedFragment = when (itemId) {
            R.id.home -> chimeHomeFragment
            R.id.meetings -> chimeMeetingsFragment
            R.id.history -> chimeHistoryFragment
            R.id.recordings -> chimeRecordingsFragment
            R.id.settings -> chimeSettingsFragment
            else -> chimeHomeFragment
        }

        childFragmentManager
            .beginTransaction()
            .replace(cz.dorvezo.cloudsoftphone.R.id.content_view, selectedFragment)
            .runOnCommit {
                // Evaluated only after the replace commits. Example: selecting meetings enables
                // back; back then selects home, which disables it again.
                onBackPressedCallback.isEnabled = selectedFragment != chimeHomeFragment
            }
            .commit()
    }

    override fun onSaveHomeFragmentState(outState: Bundle) {
        super.onSaveHomeFragmentState(outState)
        outState.putInt(STATE_NAVIGATION_ITEM, selectedNavigationItem)
    }

    override fun onRestoreHomeFragmentState(savedState: Bundle) {
        super.onRestoreHomeFragmentState(savedState)
        // Falls back to home when the key is missing.
        restoredNavigationItem = savedState.getInt(STATE_NAVIGATION_ITEM, R.id.home)
    }

    override fun startMeeting(
        info: ChimeJoinMeetingInfo,
        room: ChimeMeetingRoom,
        meetingAttendees: Array<ChimeMeetingAttendee>
    ) {
        // Only a home tab currently in content_view is told about the join. onCancelClicked then
        // closes any overlay, such as moderator presence.
        super.startMeeting(info, room, meetingAttendees)
        (childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.content_view) as? ChimeHomeFragment)?.onMeetingJoined()
        onCancelClicked()
    }

    fun onUpdateMeetingError(info: StatusInfo) {
        // Prefers the server's message and falls back to the generic update-error text when it is
        // empty.
        progressDialog(false)
        if (info.message.isNotEmpty()) {
            ToastUtil.longToast(info.message)
        } else {
            ToastUtil.longToast(R.string.chime_meeting_data_update_error)
        }
    }

    private fun handleRoomUpdateResponse(
        room: ChimeMeetingRoom,
        info: StatusInfo,
        @StringRes defaultRes: Int
    ) {
        // On success the room flows to the meetings tab and any open setup overlay. On failure the
        // server message wins over defaultRes. Callers have already hidden the progress dialog.
        if (info.success) {
            updateMeetingRoom(room)
        } else {
            if (info.message.isNotEmpty()) {
                ToastUtil.longToast(info.message)
            } else {
                ToastUtil.longToast(defaultRes)
            }
        }
    }

    override fun onAssignPstnPinRequest(meetingId: Long) {
        progressDialog(true)
        getMeetingHandler().assignPstnPin(meetingId) { room, info ->
            progressDialog(false)
            handleRoomUpdateResponse(room, info, R.string.chime_meeting_unable_assign_pstn_pin)
        }
    }

    override fun onDeletePstnPinRequest(meetingId: Long) {
        progressDialog(true)
        getMeetingHandler().deletePstnPin(meetingId) { room, info ->
            progressDialog(false)
            handleRoomUpdateResponse(room, info, R.string.chime_meeting_unable_un_assign_pstn_pin)
        }
    }

    override fun onMeetingUpdateRequest(
        roomId: Long,
        version: Long,
        fieldChanges: List<FieldChange>,
        show: Boolean
    ) {
        // An empty change list sends no request and leaves the progress dialog untouched.
        if (fieldChanges.isNotEmpty()) {
            // Visibility follows the caller's flag. It is hidden at 208 on success, and in
            // onUpdateMeetingError on failure.
            progressDialog(show)
            getMeetingHandler().updateMeeting(
                roomId,
                fieldChanges.toTypedArray(),
                version,
                R.string.chime_meeting_data_update_error,
                ::onUpdateMeetingError
            ) {
                progressDialog(false)
                updateMeetingRoom(it)
            }
        }
    }

    override fun onAddModeratorRequest(meetingId: Long, cloudUsername: String) {
        progressDialog(true)
        getMeetingHandler().assignModerator(meetingId, cloudUsername) { room, info ->
            progressDialog(false)
            handleRoomUpdateResponse(room, info, R.string.chime_meeting_unable_add_moderator)
        }
    }

    override fun onDeleteMeetingRequest(meetingId: Long) {
        progressDialog(true)
        getMeetingHandler().deleteMeeting(meetingId) {
            progressDialog(false)
            // On success the overlay is closed and the meeting is removed from the cached meetings
            // tab. On failure the message falls back to the delete-error text.
            if (it.success) {
                ToastUtil.longToast(R.string.chime_meeting_deleted)
                onCancelClicked()
                chimeMeetingsFragment.deleteMeeting(meetingId)
            } else {
                if (it.message.isNotEmpty())
                    ToastUtil.longToast(it.message)
                else ToastUtil.longToast(R.string.chime_meeting_delete_error)
            }
        }
    }

    override fun onAccountUpdateRequest(
        accountId: String,
        version: Long,
        fieldChanges: List<FieldChange>
    ) {
        // An empty change list sends nothing. On success the returned account is stored through
        // saveChimeAccount.
        if (fieldChanges.isNotEmpty()) {
            updateAccount(
                accountId,
                version,
                fieldChanges.toTypedArray()
            ) { success: Boolean, account: ChimeAccount ->
                if (success)
                    saveChimeAccount(account)
                else
                    ToastUtil.longToast(R.string.chime_settings_save_error_text)
            }
        }
    }

    override fun onMeetingCreated(room: ChimeMeetingRoom) {
        // Goes to the cached meetings tab, creating it if it was never shown.
        chimeMeetingsFragment.addMeeting(room)
    }

    override fun onShowProgressDialog(show: Boolean) {
        progressDialog(show)
    }

    override fun onJoinMeeting(meetingId: Long) {
        joinMeeting(meetingId)
    }

    override fun onShareMeetingClicked(room: ChimeMeetingRoom) {
        shareMeeting(room)
    }

    override fun onMeetingSetup(room: ChimeMeetingRoom) {
        setupMeeting(room)
    }

    override fun onMeetingSchedule(room: ChimeMeetingRoom?) {
        scheduleMeeting(room)
    }

    override fun getImeBehavior() = InsetsBehavior.SquishContent

    override fun getNavigationBarColor() =
        AndroidUtil.getColor(R.color.chime_meeting_home_bottom_bar_bg_color)

    override fun shouldJoinAsMuted(): Boolean {
        // A moderator-presence overlay decides first. Otherwise the default account's
        // chimeJoinAsMuted value must equal "1"; a missing account or any other value gives false.
        childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)?.let {
            if (it is ModeratorPresenceRequiredFragment) {
                return it.shouldJoinAsMuted()
            }
        }
        return Instance.Registration.getDefaultAccount()
            ?.getString("chimeJoinAsMuted") == "1"
    }

    fun updateMeetingRoom(room: ChimeMeetingRoom?) {
        // Updates the meetings tab and, only when meeting setup is the current overlay, refreshes
        // that screen too.
        room?.let {
            chimeMeetingsFragment.updateMeeting(it)
            childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)?.let { fragment ->
                if (fragment is ChimeMeetingSetupFragment) {
                    fragment.updateRoom(it)
                }
            }
        }
    }

    private fun setupMeeting(room: ChimeMeetingRoom) {
        progressDialog(false)
        // The setup screen receives the room and cloud user name through its arguments bundle
        // under these two keys.
        val fragment = ChimeMeetingSetupFragment().apply {
            val bundle = bundleOf(
                "MEETING_DATA_KEY" to room,
                "CLOUD_USER_NAME" to getCloudUserName()
            )
            arguments = bundle
        }
        doFragmentTransaction(fragment)
    }

    private fun scheduleMeeting(room: ChimeMeetingRoom?) {
        // A null room navigates with a null meetingId and an empty title.
        requireScreen().appNavigator.navigateTo {
            destination(
                ChimeMeetingSchedule(
                    meetingId = room?.id,
                    eventTitle = room?.name ?: ""
                )
            )
        }
    }

    private fun doFragmentTransaction(fragment: Fragment) {
        // No-op when detached. Uses commitAllowingStateLoss so it does not throw if called after
        // the host saved its state.
        if (!isAdded) {
            return
        }
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(cz.dorvezo.cloudsoftphone.R.id.fragment_view, fragment)
        transaction.commitAllowingStateLoss()
    }

    private fun isAccountInitializationDialogShown(): Boolean {
        // Returns false while detached, so initializeAccount would still call
        // doFragmentTransaction, which then returns early.
        if (!isAdded) {
            return false
        }
        val fragment = childFragmentManager.findFragmentById(cz.dorvezo.cloudsoftphone.R.id.fragment_view)
        return fragment != null && fragment is ChimeInitializationDialog
    }

    private fun initializeAccount() {
        // Checking for an existing dialog keeps repeated onSelected calls from replacing it with a
        // fresh instance.
        if (!isAccountInitialized() && !isAccountInitializationDialogShown()) {
            val dialog = ChimeInitializationDialog()
            doFragmentTransaction(dialog)
        }
    }

    private fun updateAccount(
        accountId: String,
        version: Long,
        fieldChanges: Array<FieldChange>,
        callback: (Boolean, ChimeAccount) -> Unit
    ) {
        // On a version conflict, reload the account and retry with its current version
        updateAccountError = {
            getMeetingHandler().getAccount(true) { account, info ->
                if (info.success) {
                    // Passes updateAccountError itself, so another 409 on the retry triggers
                    // another reload and retry with the newest version. A failed reload only shows
                    // the save-error toast and the callback is never called.
                    updateAccount(
                        accountId,
                        account.version,
                        fieldChanges,
                        callback,
                        updateAccountError
                    )
                } else {
                    ToastUtil.longToast(R.string.chime_settings_save_error_text)
                }
            }
        }
        // The first attempt uses the caller's version.
        updateAccount(accountId, version, fieldChanges, callback, updateAccountError)
    }

    private fun updateAccount(
        accountId: String,
        version: Long,
        fieldChanges: Array<FieldChange>,
        callback: (Boolean, ChimeAccount) -> Unit,
        error: (StatusInfo) -> Unit
    ) {
        // Only a failed response whose errorCode parses to 409 goes to error. Example: errorCode
        // "409" with success false retries, while "500" or a non-numeric code gives
        // callback(false, chimeAccount).
        getMeetingHandler().updateAccount(accountId, fieldChanges, version) { chimeAccount, info ->
            if (!info.success && info.errorCode.toIntOrNull() == 409) {
                error(info)
            } else {
                callback(info.success, chimeAccount)
            }
        }
    }

    companion object {
        /**
         * Key for the selected navigation item in the saved-state bundle.
         */
        private const val STATE_NAVIGATION_ITEM =
            "cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment.NAVIGATION_ITEM"
        val LOG = Log(ChimeFragment::class.java)
    }
}
