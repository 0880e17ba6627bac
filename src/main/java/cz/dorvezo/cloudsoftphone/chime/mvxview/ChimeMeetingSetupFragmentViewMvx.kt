package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.common.viewmvx.ObservableViewMvx
import java.util.Date

/**
 * Setup screen of one meeting room. The owner feeds picker results and room refreshes in; edits
 * leave through the listener as lists of changed fields.
 */
interface ChimeMeetingSetupFragmentViewMvx : ObservableViewMvx<ChimeMeetingSetupFragmentViewMvx.Listener> {
    fun onRegionSelected(name: String, value: String)
    fun onDateSelected(date: Date)
    fun onRoomUpdate(room: ChimeMeetingRoom)

    /**
     * Leaving the screen reports the pending edits like the cancel button does.
     */
    fun onExitSetup()

    interface Listener {
        fun onJoinClicked(meetingId: Long, fieldChanges: List<FieldChange>)
        fun onCancelClicked(fieldChanges: List<FieldChange>)
        fun onCopyTextClicked(text: String)
        fun onDatePickerClicked()
        fun onRegionPickerClicked()
        fun onAssignPstnPin(meetingId: Long): Unit?
        fun onDeletePstnPin(meetingId: Long): Unit?
        fun onDeleteClicked(meetingId: Long): Unit?
        fun onShareMeetingClicked(): Unit?
        fun onRemoveModerator(userId: String)
        fun onAddModerator(cloudUsername: String): Unit?
    }
}
