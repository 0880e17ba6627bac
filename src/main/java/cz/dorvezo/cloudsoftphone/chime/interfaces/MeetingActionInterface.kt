package cz.dorvezo.cloudsoftphone.chime.interfaces

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange

/**
 * Requests that the meetings screens send up to the fragment hosting them, which talks to the
 * meeting service and owns the progress indicator.
 */
interface MeetingActionInterface {
    fun onJoinMeeting(meetingId: Long)
    fun onCancelClicked()
    fun onShowProgressDialog(show: Boolean)

    /**
     * An empty fieldChanges sends nothing. show says whether progress is displayed while the
     * update runs.
     */
    fun onMeetingUpdateRequest(
        roomId: Long,
        version: Long,
        fieldChanges: List<FieldChange>,
        show: Boolean = false
    )

    fun onAccountUpdateRequest(accountId: String, version: Long, fieldChanges: List<FieldChange>)
    fun onAssignPstnPinRequest(meetingId: Long)
    fun onDeletePstnPinRequest(meetingId: Long)
    fun onAddModeratorRequest(meetingId: Long, cloudUsername: String)
    fun onDeleteMeetingRequest(meetingId: Long)
    fun onMeetingCreated(room: ChimeMeetingRoom)
    fun onShareMeetingClicked(room: ChimeMeetingRoom)
    fun onMeetingSetup(room: ChimeMeetingRoom)

    /**
     * A null room schedules a new meeting in no particular room.
     */
    fun onMeetingSchedule(room: ChimeMeetingRoom?)
}
