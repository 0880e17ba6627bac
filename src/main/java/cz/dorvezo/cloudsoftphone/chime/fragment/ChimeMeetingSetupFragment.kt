/*
 * Drives the setup screen of one meeting room. The room arrives as a parcelable argument, the MVX
 * view reports user actions through the listener methods, and most actions are forwarded to the
 * parent MeetingActionInterface as update, join, delete, PIN or moderator requests. The room field
 * holds the id and version sent with each update; updateRoom replaces it and refreshes the view.
 * The region and date pickers are created with the view and feed the user's choices back into it.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.android.data.screen.backgesture.viewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingSetupFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingSetupFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.copyText
import cz.dorvezo.cloudsoftphone.chime.utils.hideSoftKeyboard
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.WithParentInterfaceMixin

import java.util.Date

import kotlin.reflect.KClass

/**
 * Setup screen of a single meeting room: join, share or delete the meeting, manage
 * moderators and the PSTN PIN, and pick the region and date.
 */
class ChimeMeetingSetupFragment : HomeFragment(),
    ChimeMeetingSetupFragmentViewMvx.Listener,
    WithParentInterfaceMixin<MeetingActionInterface> {

    companion object {
        val LOG = Log(ChimeMeetingSetupFragment::class.java)
        /**
         * Argument key for the parcelable ChimeMeetingRoom; onCreateView throws if it is missing.
         */
        const val MEETING_DATA_KEY = "MEETING_DATA_KEY"
        /**
         * Optional argument key; a missing value passes null to the view.
         */
        const val CLOUD_USER_NAME = "CLOUD_USER_NAME"
    }

    /**
     * parentInterface may be null, in which case each forwarded request is skipped and the Unit?
     * handlers return null.
     */
    override val parentType: KClass<MeetingActionInterface> = MeetingActionInterface::class
    private lateinit var chimeMeetingSetupFragmentViewMvx: ChimeMeetingSetupFragmentViewMvx
    private lateinit var meetingRoom: ChimeMeetingRoom
    private lateinit var dateTimePicker: DateTimePicker
    private lateinit var regionPickerFragment: RegionPickerFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Called here so the navigation bar colour is applied as soon as the view is built.
        onSelected()
        meetingRoom = arguments?.getParcelable<ChimeMeetingRoom>(MEETING_DATA_KEY)!!
        // The picker is created before the view because the view needs the display name of the
        // room's current media region; its callback uses the view field, which is assigned just
        // below and only read once the user picks a region.
        regionPickerFragment = RegionPickerFragment(
            meetingRoom.mediaRegion
        ) { name, value ->
            chimeMeetingSetupFragmentViewMvx.onRegionSelected(name, value)
        }
        chimeMeetingSetupFragmentViewMvx = ChimeMeetingSetupFragmentViewMvxImpl(
            inflater,
            container, meetingRoom, regionPickerFragment.getRegionName(),
            arguments?.getString(CLOUD_USER_NAME)
        )
        chimeMeetingSetupFragmentViewMvx.registerListener(this)
        // Needs a context, so it is created here rather than as a field initialiser.
        dateTimePicker = DateTimePicker(requireContext())
        return chimeMeetingSetupFragmentViewMvx.rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses during the view's lifecycle are handed to the view's onExitSetup instead of
        // the default back handling.
        viewLifecycleAwareOnBackPressDispatcher.addCallback {
            chimeMeetingSetupFragmentViewMvx.onExitSetup()
        }
    }

    override fun onDestroyView() {
        // Closes the soft keyboard while the view still exists.
        hideSoftKeyboard(context)
        super.onDestroyView()
    }


    /*
    * ChimeMeetingSetupFragmentViewMvx.Listener implementation
    * */
    override fun onJoinClicked(meetingId: Long, fieldChanges: List<FieldChange>) {
        // Pending field edits are sent with the room's id and version before the join request, so
        // the parent receives the update first.
        parentInterface?.onMeetingUpdateRequest(
            meetingRoom.id, meetingRoom.version, fieldChanges
        )
        parentInterface?.onJoinMeeting(meetingId)
    }

    override fun onCancelClicked(fieldChanges: List<FieldChange>) {
        // Edits are submitted even on cancel, and only then is the screen left through goBack.
        parentInterface?.onMeetingUpdateRequest(
            meetingRoom.id,
            meetingRoom.version,
            fieldChanges
        )
        goBack()
    }

    override fun onCopyTextClicked(text: String) {
        copyText(text)
        ToastUtil.shortToast(R.string.chime_meeting_password_copied)
    }

    override fun onDatePickerClicked() {
        dateTimePicker.showPickDate { date: Date ->
            chimeMeetingSetupFragmentViewMvx.onDateSelected(
                date
            )
        }
    }

    override fun onAssignPstnPin(meetingId: Long): Unit? =
        parentInterface?.onAssignPstnPinRequest(meetingId)

    override fun onDeletePstnPin(meetingId: Long): Unit? =
        parentInterface?.onDeletePstnPinRequest(meetingId)

    override fun onDeleteClicked(meetingId: Long): Unit? =
        parentInterface?.onDeleteMeetingRequest(meetingId)

    override fun onSelected() {
        super.onSelected()
        requireDecorInsetsOwner().insetsController.navigationBarColor =
            ResourcesCompat
                .getColor(
                    resources,
                    R.color.chime_meeting_setup_bg,
                    null
                )
    }

    override fun onRegionPickerClicked() {
        regionPickerFragment.show(childFragmentManager, "RegionPickerFragment")
    }

    override fun onShareMeetingClicked(): Unit? =
        parentInterface?.onShareMeetingClicked(meetingRoom)

    override fun onRemoveModerator(userId: String) {
        // Builds the full remaining moderator list rather than a removal: moderators [a, b, c]
        // with userId b give a moderators field of [a, c], and an unknown userId sends the list
        // unchanged.
        val moderatorId = meetingRoom.moderators.map { it.id }
            .filter { id -> id != userId }
        val fieldChanges = mutableListOf<FieldChange>()
        fieldChanges.add(FieldChange("moderators", Json(Json.Array().apply {
            moderatorId.forEach { id ->
                add(id)
            }
        })))
        // Unlike the join and cancel updates, this call passes a fourth argument of true.
        parentInterface?.onMeetingUpdateRequest(
            meetingRoom.id, meetingRoom.version, fieldChanges,
            true
        )
    }

    override fun onAddModerator(cloudUsername: String): Unit? =
        parentInterface?.onAddModeratorRequest(meetingRoom.id, cloudUsername)

    fun updateRoom(room: ChimeMeetingRoom) {
        // Replacing the room makes later updates carry its new version; the view must already
        // exist, since the lateinit view field is read next.
        meetingRoom = room
        chimeMeetingSetupFragmentViewMvx.onRoomUpdate(room)
    }

    private fun goBack() {
        // Deselects this fragment before asking the parent to close the setup screen.
        onDeselected()
        parentInterface?.onCancelClicked()
    }

    override fun getImeBehavior(): InsetsBehavior {
        return InsetsBehavior.SquishContent
    }
}
