package cz.dorvezo.cloudsoftphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import cz.dorvezo.cloudsoftphone.chime.role.UserRole

/*
 * Roster updates for the meeting events the controller receives; each runs on the main thread
 * and reports the attendees it changed through MeetingController.triggerChangedAttendees.
 */

/** A content share joins as its sharer with a suffix; it is a video tile, not an attendee. */
private fun isContentShare(info: AttendeeInfo): Boolean =
    info.attendeeId.contains(RosterAttendee.CONTENT_DELIMITER)

/**
 * Adds the joined attendees to the roster with their name (when already known), user id and role,
 * then asks for the names still missing and cancels a pending end for want of a moderator.
 */
internal fun MeetingAttendeesJoinedHandler(attendeeInfo: Array<AttendeeInfo>, controller: MeetingController) {
    val model = controller.meetingModel
    val room = controller.meetingRoom.value
    val moderatorIds = room?.moderators?.map { it.id }?.toSet() ?: emptySet()
    val added = mutableSetOf<String>()

    attendeeInfo.filterNot(::isContentShare).forEach { info ->
        val attendeeId = RosterAttendee.getAttendeeId(info.attendeeId)
        if (model.currentRoster.containsKey(attendeeId)) return@forEach
        val userId = RosterAttendee.getUserIdFromExternalUserId(info.externalUserId)
        val isSelf = attendeeId == model.selfAttendeeId
        val name = model.initialSetUp.attendees.firstOrNull {
            RosterAttendee.getAttendeeId(it.attendeeId) == attendeeId
        }?.displayName.orEmpty()
        val role = when {
            isSelf && room?.myRole != null -> room.myRole
            userId in moderatorIds -> UserRole.MODERATOR
            else -> UserRole.AUTHORIZED_USER
        }
        model.currentRoster[attendeeId] = RosterAttendee(
            attendeeId = attendeeId,
            attendeeName = name,
            userId = userId,
            role = role,
            isSelf = isSelf
        )
        added.add(attendeeId)
    }

    if (added.isNotEmpty()) {
        controller.triggerChangedAttendees(
            AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.added = added }
        )
        controller.refreshAttendeesInfo()
        controller.checkIfModeratorJoined()
    }
}

/**
 * Removes the attendees that left from the roster; when a moderator is required and none is left
 * the meeting end is scheduled.
 */
internal fun MeetingAttendeesLeftHandler(attendeeInfo: Array<AttendeeInfo>, controller: MeetingController) {
    removeAttendees(attendeeInfo, controller)
    controller.endMeetingIfNoModeratorExists()
}

/**
 * Attendees whose connection dropped are removed like those that left.
 */
internal fun MeetingAttendeesDroppedHandler(attendeeInfo: Array<AttendeeInfo>, controller: MeetingController) {
    removeAttendees(attendeeInfo, controller)
    controller.endMeetingIfNoModeratorExists()
}

private fun removeAttendees(attendeeInfo: Array<AttendeeInfo>, controller: MeetingController) {
    val roster = controller.meetingModel.currentRoster
    val removed = mutableSetOf<String>()
    attendeeInfo.filterNot(::isContentShare).forEach { info ->
        val attendeeId = RosterAttendee.getAttendeeId(info.attendeeId)
        if (roster.remove(attendeeId) != null) {
            removed.add(attendeeId)
        }
    }
    if (removed.isNotEmpty()) {
        controller.triggerChangedAttendees(
            AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.removed = removed }
        )
    }
}

internal fun MeetingSignalStrengthHandler(signalUpdates: Array<SignalUpdate>, controller: MeetingController) {
    val changed = signalUpdates.filter { !isContentShare(it.attendeeInfo) }.mapNotNull { update ->
        val attendeeId = RosterAttendee.getAttendeeId(update.attendeeInfo.attendeeId)
        attendeeId.takeIf { controller.setSignalStrength(it, update.signalStrength) }
    }.toSet()
    if (changed.isNotEmpty()) {
        controller.triggerChangedAttendees(
            AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.changed = changed }
        )
    }
}

internal fun MeetingVolumeHandler(volumeUpdates: Array<VolumeUpdate>, controller: MeetingController) {
    val changed = volumeUpdates.filter { !isContentShare(it.attendeeInfo) }.mapNotNull { update ->
        val attendeeId = RosterAttendee.getAttendeeId(update.attendeeInfo.attendeeId)
        attendeeId.takeIf { controller.setVolumeLevel(it, update.volumeLevel) }
    }.toSet()
    if (changed.isNotEmpty()) {
        controller.triggerChangedAttendees(
            AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.changed = changed }
        )
    }
}

internal fun MeetingMuteHandler(attendeeInfo: Array<AttendeeInfo>, controller: MeetingController, muted: Boolean) {
    val roster = controller.meetingModel.currentRoster
    val changed = mutableSetOf<String>()
    attendeeInfo.filterNot(::isContentShare).forEach { info ->
        val attendeeId = RosterAttendee.getAttendeeId(info.attendeeId)
        roster[attendeeId]?.let {
            if (it.isMuted != muted) {
                roster[attendeeId] = it.copy(isMuted = muted)
                changed.add(attendeeId)
            }
        }
    }
    if (changed.isNotEmpty()) {
        controller.triggerChangedAttendees(
            AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.changed = changed }
        )
    }
}

/**
 * Drops the removed tile: unbinds its views, forgets it and reports the attendee's video gone. The
 * local tile also turns the camera state off.
 */
internal fun MeetingVideoTileRemovedHandler(tileState: VideoTileState, controller: MeetingController) {
    val model = controller.meetingModel
    val tile = model.videoTileStates.firstOrNull { it.videoTileState.tileId == tileState.tileId } ?: return
    controller.unbindVideo(tile)
    model.videoTileStates.remove(tile)
    if (tileState.isLocalTile) {
        controller.isCameraOnData.value = false
    }
    controller.onVideoRemovedUpdate(RosterAttendee.getAttendeeId(tileState.attendeeId))
}
