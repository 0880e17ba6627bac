/*
 * Handles the server's answer to a meeting update. Success hands the updated room to
 * successCallback. On failure it stores an error handler on chimeMeetingHandler.updateMeetingError
 * and calls it at once. A 409 conflict reloads the meeting and repeats the same field changes with
 * the reloaded version. Any other failure goes to the optional errorCallback.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback

class UpdateMeetingCallback (private val successCallback: (meetingRoom: ChimeMeetingRoom) -> Unit,
                             private val chimeMeetingHandler: ChimeMeetingHandler,
                             private val meetingRoomId: Long,
                             private val errorCallback: ((statusInfo: StatusInfo) -> Unit)?,
                             private val fieldChanges: Array<FieldChange>,
                             private val errorMessageId: Int
) : MeetingHandlerCallback {

    override fun onUpdateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {
        if (info.success) {
            successCallback.invoke(meetingRoom)
        } else {
            // The handler is stored on the shared handler object, so each failed update replaces
            // the previous one.
            chimeMeetingHandler.updateMeetingError = { errorCallbackStatusInfo ->
                // On a version conflict, reload the meeting and retry the update with its current version
                if (errorCallbackStatusInfo.errorCode.toIntOrNull() == 409) {
                    // A code of "409" parses to 409 and reloads. A non-numeric code gives null
                    // and, like any other code, goes to the else branch.
                    chimeMeetingHandler.getMeeting(meetingRoomId) { newMeetingRoom, newStatusInfo ->
                        if (newStatusInfo.success) {
                            // The retry passes the same callbacks and message id, so another
                            // conflict runs this cycle again.
                            chimeMeetingHandler.updateMeeting(
                                    meetingRoomId,
                                    fieldChanges,
                                    newMeetingRoom.version,
                                    errorMessageId,
                                    errorCallback,
                                    successCallback
                            )
                        } else if (errorMessageId != -1) {
                            // A message id other than -1 replaces the reload's error text with
                            // that string resource.
                            errorCallback?.let {
                                val message = AndroidUtil.getResources().getString(errorMessageId)
                                it.invoke(newStatusInfo.copy(errorMessage = message))
                            }
                        } else {
                            errorCallback?.invoke(newStatusInfo)
                        }
                    }
                } else {
                    // Here info is the same object passed in below, so it equals
                    // errorCallbackStatusInfo.
                    errorCallback?.invoke(info)
                }
            }
            chimeMeetingHandler.updateMeetingError(info)
        }
    }
}
