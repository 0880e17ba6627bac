/*
 * Shows the meeting's attendee list in a bottom sheet and passes moderator actions from it to a
 * ModeratorControlsHandler built on the shared MeetingController. The view is rebuilt from the
 * controller's participant list whenever attendees or video tiles change. The cached meeting room
 * is kept current so that moderator assignment uses the latest room. Destroying the view notifies
 * the parent's OnDismissListener.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.handler.ModeratorControlsHandler
import cz.dorvezo.cloudsoftphone.chime.interfaces.OnDismissListener
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingParticipantsFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingParticipantsFragmentViewMvxImpl
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.WithParentInterfaceMixin

internal class MeetingParticipantsFragment : BottomSheetDialogFragment(), MeetingParticipantsFragmentViewMvx.Listener,
    WithParentInterfaceMixin<OnDismissListener> {

    companion object {
        const val TAG = "MeetingParticipantsFragment"
    }

    override val parentType = OnDismissListener::class

    private val meetingController = MeetingController.instance
    private lateinit var meetingParticipantsFragmentViewMvx: MeetingParticipantsFragmentViewMvx
    private lateinit var moderatorControlsHandler: ModeratorControlsHandler
    /**
     * Snapshot of the room's LiveData value taken when the fragment is constructed, so it may be
     * null. The observer in onCreateView replaces it with each later emission.
     */
    private var meetingRoom: ChimeMeetingRoom? = meetingController.meetingRoom.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both callback arguments are empty lambdas, so nothing runs when the handler invokes
        // them.
        moderatorControlsHandler = ModeratorControlsHandler(meetingController, {}, {})
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The personal flag is read once from the room snapshot, and a null room counts as not
        // personal. Later room updates change meetingRoom but are not pushed into this view.
        meetingParticipantsFragmentViewMvx = MeetingParticipantsFragmentViewMvxImpl(
            inflater,
            container,
            meetingController.videoTilesStates,
            meetingRoom?.personal == true
        )
        meetingParticipantsFragmentViewMvx.registerListener(this)

        // The observers are tied to viewLifecycleOwner, so they stop with the view. Each change
        // hands the whole participantList to the view rather than a diff.
        meetingController.changedAttendees.observe(viewLifecycleOwner) { refreshData() }
        meetingController.changedVideoTiles.observe(viewLifecycleOwner) { refreshData() }
        meetingController.meetingRoom.observe(viewLifecycleOwner) {
            meetingRoom = it
        }

        return meetingParticipantsFragmentViewMvx.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This runs whenever the view is destroyed, not only when the user cancels the sheet, so
        // the parent is told about every teardown.
        parentInterface?.onDismiss()
    }

    private fun refreshData() {
        meetingParticipantsFragmentViewMvx.refreshData(meetingController.participantList)
    }

    override fun onCancelClicked() {
        dismiss()
    }

    override fun onMuteAllClicked() {
        moderatorControlsHandler.muteAll()
    }

    override fun onMicClicked(attendeeId: String) {
        moderatorControlsHandler.mute(attendeeId)
    }

    override fun onVideoClicked(attendeeId: String) {
        moderatorControlsHandler.disableCamera(attendeeId)
    }

    override fun onKickAttendeeClicked(attendeeId: String) {
        moderatorControlsHandler.kickAttendee(attendeeId)
    }

    override fun onMakeModeratorClicked(attendeeId: String) {
        // Passes the most recently observed room, which may still be null if the controller had
        // none.
        moderatorControlsHandler.assignModerator(meetingRoom, attendeeId)
    }

    override fun onRevokeModeratorClicked(attendeeId: String) {
        moderatorControlsHandler.unAssignModerator(meetingRoom, attendeeId)
    }
}
