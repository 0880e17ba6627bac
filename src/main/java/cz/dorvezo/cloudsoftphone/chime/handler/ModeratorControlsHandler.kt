/*
 * Handles the moderator's actions in a meeting. Assigning or unassigning a moderator rebuilds the
 * room's moderator id list and sends it to the server as one "moderators" field change, tagged
 * with the room's current version. When the server confirms, the returned room goes to the
 * controller, the attendee's role is toggled locally and the new list is broadcast. Muting,
 * disabling the camera and kicking only send data messages and do not change the stored meeting.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.utils.convertModeratorsToJson

/**
 * Operations available for the moderator
 */
class ModeratorControlsHandler(private val meetingController: MeetingController,
                               private val onError: (statusInfo: StatusInfo) -> Unit,
                               private val progressDialog: (show: Boolean) -> Unit
) {
    fun assignModerator(meetingRoom: ChimeMeetingRoom?, attendeeId: String) {
        val addModeratorFunction = ::addModerator
        updateModerators(meetingRoom, attendeeId, addModeratorFunction)
    }

    fun unAssignModerator(meetingRoom: ChimeMeetingRoom?, attendeeId: String) {
        val removeModeratorFunction = ::removeModerator
        updateModerators(meetingRoom, attendeeId, removeModeratorFunction)
    }

    private fun updateModerators(meetingRoom: ChimeMeetingRoom?, attendeeId: String, getModeratorsJsonArray: (Array<String>, String) -> Json.Array) {
        // If the attendee id is unknown, or the room is null, nothing is sent and no progress
        // dialog appears.
        val attendee = meetingController.getAttendeeById(attendeeId) ?: return

        meetingRoom?.let {
            // The list is keyed by user id, so the attendee's userId, not the attendee id, is
            // added or removed.
            val currentModerators = meetingRoom.moderators.map { it.id }.toTypedArray()
            val jsonArray = getModeratorsJsonArray(currentModerators, attendee.userId)
            val json = Json(jsonArray)
            val changes = arrayOf(FieldChange("moderators", json))
            updateMeeting(attendeeId, meetingRoom, changes)
        }
    }

    private fun updateMeeting(attendeeId: String, meetingRoom: ChimeMeetingRoom, changes: Array<FieldChange>) {
        // The dialog is hidden only in the success lambda; failures go straight to onError.
        progressDialog(true)
        ChimeMeetingHandler.getInstance().updateMeeting(
                meetingRoom.id,
                changes, meetingRoom.version,
                -1,
                onError,
                {updatedMeetingRoom ->
                    progressDialog(false)
                    // The server's returned room replaces the local one before the role toggle and
                    // broadcast, so both see the new version and list.
                    meetingController.updateMeetingRoom(updatedMeetingRoom)
                    meetingController.toggleModeratorRole(attendeeId)
                    val moderatorsJson: Json.Array = updatedMeetingRoom.moderators.convertModeratorsToJson()
                    // The broadcast list comes from the server's response, not from the list built
                    // locally.
                    meetingController.dataMessageHandler.sendPermissionChangedMessage(moderatorsJson)
                }
        )
    }

    /**
     * Functions to alter moderators JSON
     */
    internal fun addModerator(moderators:Array<String>, userId: String): Json.Array {
        // Keeps the current order and appends the new user, e.g. ["a","b"] with "c" gives
        // ["a","b","c"].
        val jsonArray = Json.Array()
        moderators.forEach { jsonArray.add(it) }
        jsonArray.add(userId)
        return jsonArray
    }

    internal fun removeModerator(moderators:Array<String>, userId: String): Json.Array {
        val jsonArray = Json.Array()
        // Drops every entry equal to userId, e.g. ["a","c","b"] without "c" gives ["a","b"]; an id
        // not in the list leaves it unchanged.
        moderators.filter{ it != userId}.forEach { jsonArray.add(it) }
        return jsonArray
    }

    /**
     * Moderator operations that don't update the Meeting
     */
    fun muteAll() {
        // No attendee id is given, unlike mute below.
        meetingController.dataMessageHandler.sendToggleMicMessage()
    }

    fun mute(attendeeId: String) {
        meetingController.dataMessageHandler.sendToggleMicMessage(attendeeId)
    }

    fun disableCamera(attendeeId: String) {
        meetingController.dataMessageHandler.sendToggleVideoMessage(attendeeId)
    }

    fun kickAttendee(attendeeId: String) {
        meetingController.dataMessageHandler.sendKickAttendeeMessage(attendeeId)
        // Other clients get the kick message first, then the server is asked to remove the
        // attendee; the result is ignored.
        ChimeMeetingHandler.getInstance().kickAttendee(attendeeId, meetingController.meetingId) { }
    }
}
