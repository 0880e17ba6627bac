package cz.dorvezo.cloudsoftphone.chime.handler.callback

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.RecordingStatus
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo

/**
 * Receives the engine's answers to meetings requests. Each request passes one callback, and the
 * engine invokes only the method that matches the request; the others keep their empty defaults.
 */
interface MeetingHandlerCallback {
    @JNI
    fun onJoinMeeting(
        meetingInfo: ChimeJoinMeetingInfo,
        room: ChimeMeetingRoom,
        attendees: Array<ChimeMeetingAttendee>,
        info: StatusInfo
    ) {}

    @JNI
    fun onGetAccount(account: ChimeAccount, info: StatusInfo) {}

    @JNI
    fun onUpdateAccount(account: ChimeAccount, info: StatusInfo) {}

    @JNI
    fun onGetMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {}

    @JNI
    fun onCreateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {}

    @JNI
    fun onUpdateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {}

    /** Answer of the requests that return only a status (delete, terminate, kick, stop recording). */
    @JNI
    fun onStatus(info: StatusInfo) {}

    @JNI
    fun onStartRecording(status: RecordingStatus, userId: String, info: StatusInfo) {}

    @JNI
    fun onGetRecordingStatus(recordingInfo: RecordingInfo, info: StatusInfo) {}

    @JNI
    fun onSaveMessage(messageId: String, info: StatusInfo) {}

    @JNI
    fun onGetAttendees(attendees: Array<ChimeMeetingAttendee>, info: StatusInfo) {}

    @JNI
    fun onGetMessages(messages: Array<ChimeChatMessage>, pageStart: String, info: StatusInfo) {}

    /**
     * One page of the user's meeting rooms; an empty nextPageToken means it was the last page.
     */
    @JNI
    fun onGetMeetings(meetingRooms: Array<ChimeMeetingRoom>, nextPageToken: String, info: StatusInfo) {}

    /**
     * One page of the meeting history; an empty nextPageToken means it was the last page.
     */
    @JNI
    fun onGetMeetingHistory(attempts: Array<ChimeMeetingAttempt>, nextPageToken: String, info: StatusInfo) {}

    /**
     * One page of the user's recordings; an empty nextPageToken means it was the last page.
     */
    @JNI
    fun onGetRecordings(recordings: Array<ChimeRecording>, nextPageToken: String, info: StatusInfo) {}

    @JNI
    fun onDownloadProgress(value: Long, max: Long) {}

    @JNI
    fun onDownloadFinished(info: StatusInfo) {}
}
