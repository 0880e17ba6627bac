/*
 * Wraps each meetings request of the native engine in a Kotlin call. The public method turns the
 * caller's lambda into a MeetingHandlerCallback object that overrides just the answer method of
 * that request, then passes it with the arguments to a private external function. The engine later
 * calls that method, and the lambda runs with the answer. Requests that share an answer shape
 * reuse the helpers roomCallback, updateCallback and statusCallback. The private constructor
 * leaves getInstance as the only way to reach the single instance, and updateMeeting hands that
 * instance to its callback so a conflict can be retried.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.controller.RecordingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.RecordingStatus
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Meetings service requests. The requests are carried out by the engine, which answers through a
 * [MeetingHandlerCallback] built here from the caller's lambdas.
 */
class ChimeMeetingHandler private constructor() {

    /**
     * An answer of the meetings service: the returned [data] and the request's status.
     */
    class Result<T>(val data: T, val info: StatusInfo)

    /**
     * Error handler of the last failed meeting update, kept so a retry can reuse it.
     */
    var updateMeetingError: (StatusInfo) -> Unit = {}

    /**
     * Starts joining the meeting. Returns the request id, which [cancelRequest] accepts.
     */
    fun joinMeeting(
        meetingId: Long,
        password: String,
        callback: (ChimeJoinMeetingInfo, ChimeMeetingRoom, Array<ChimeMeetingAttendee>, StatusInfo) -> Unit
    ): Int = joinMeetingNative(meetingId, password, object : MeetingHandlerCallback {
        // Only onJoinMeeting is overridden here. An answer through any other method of the
        // interface falls to that method's empty default, and the lambda never runs; the same
        // holds for every wrapper below.
        override fun onJoinMeeting(
            meetingInfo: ChimeJoinMeetingInfo,
            room: ChimeMeetingRoom,
            attendees: Array<ChimeMeetingAttendee>,
            info: StatusInfo
        ) = callback(meetingInfo, room, attendees, info)
    })

    /**
     * showLoader is forwarded to the engine unchanged; callers that omit it get false.
     */
    fun getAccount(showLoader: Boolean = false, callback: (ChimeAccount, StatusInfo) -> Unit) {
        getAccountNative(showLoader, object : MeetingHandlerCallback {
            override fun onGetAccount(account: ChimeAccount, info: StatusInfo) = callback(account, info)
        })
    }

    /**
     * Unlike updateMeeting, this builds in no reload or retry: the lambda gets the account and
     * status exactly as onUpdateAccount delivers them.
     */
    fun updateAccount(
        accountId: String,
        fieldChanges: Array<FieldChange>,
        version: Long,
        callback: (ChimeAccount, StatusInfo) -> Unit
    ) {
        updateAccountNative(accountId, fieldChanges, version, object : MeetingHandlerCallback {
            override fun onUpdateAccount(account: ChimeAccount, info: StatusInfo) = callback(account, info)
        })
    }

    /**
     * Answered through onGetMeeting, the same method as getMeeting, so both share roomCallback.
     */
    fun getPersonalMeeting(callback: (ChimeMeetingRoom, StatusInfo) -> Unit) {
        getPersonalMeetingNative(roomCallback(callback))
    }

    fun getMeeting(
        meetingId: Long,
        showLoader: Boolean = false,
        callback: (ChimeMeetingRoom, StatusInfo) -> Unit
    ) {
        // showLoader defaults to false and reaches the engine unchanged.
        getMeetingNative(meetingId, showLoader, roomCallback(callback))
    }

    fun createMeeting(meeting: ChimeMeetingRoom, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) {
        createMeetingNative(meeting, object : MeetingHandlerCallback {
            // The new room comes back through onCreateMeeting, not onGetMeeting, so roomCallback
            // cannot be reused here.
            override fun onCreateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) =
                callback(meetingRoom, info)
        })
    }

    /**
     * Updates the meeting; a version conflict reloads the meeting and retries (see
     * [UpdateMeetingCallback]). [errorMessageId] is a string resource reported when that reload
     * fails, or -1 to report the service's status unchanged.
     */
    fun updateMeeting(
        meetingRoomId: Long,
        fieldChanges: Array<FieldChange>,
        version: Long,
        errorMessageId: Int,
        errorCallback: ((StatusInfo) -> Unit)?,
        successCallback: (ChimeMeetingRoom) -> Unit
    ) {
        // Besides the two lambdas, the callback gets this handler, the room id, the field changes
        // and errorMessageId, which lets it reload the meeting and send the request again on its
        // own. The version goes only to the engine.
        updateMeetingNative(
            meetingRoomId, fieldChanges, version,
            UpdateMeetingCallback(successCallback, this, meetingRoomId, errorCallback, fieldChanges, errorMessageId)
        )
    }

    fun deleteMeeting(meetingId: Long, callback: (StatusInfo) -> Unit) {
        deleteMeetingNative(meetingId, statusCallback(callback))
    }

    fun terminateMeeting(meetingId: Long, callback: (StatusInfo) -> Unit) {
        terminateMeetingNative(meetingId, statusCallback(callback))
    }

    /**
     * The request names only the meeting; the room in the answer comes through onUpdateMeeting,
     * not onGetMeeting.
     */
    fun assignPstnPin(meetingId: Long, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) {
        assignPstnPinNative(meetingId, updateCallback(callback))
    }

    fun deletePstnPin(meetingId: Long, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) {
        deletePstnPinNative(meetingId, updateCallback(callback))
    }

    fun assignModerator(meetingId: Long, cloudUsername: String, callback: (ChimeMeetingRoom, StatusInfo) -> Unit) {
        assignModeratorNative(meetingId, cloudUsername, updateCallback(callback))
    }

    /**
     * The argument order differs from the other requests: attendeeId comes before meetingId, both
     * here and in the external function.
     */
    fun kickAttendee(attendeeId: String, meetingId: Long, callback: (StatusInfo) -> Unit) {
        kickAttendeeNative(attendeeId, meetingId, statusCallback(callback))
    }

    fun startRecording(meetingId: Long, callback: (StatusInfo, RecordingStatus, String) -> Unit) {
        startRecordingNative(meetingId, object : MeetingHandlerCallback {
            // The engine supplies status, user id and StatusInfo in that order; the lambda
            // receives them reordered, with the StatusInfo first.
            override fun onStartRecording(status: RecordingStatus, userId: String, info: StatusInfo) =
                callback(info, status, userId)
        })
    }

    fun stopRecording(meetingId: Long, callback: (StatusInfo) -> Unit) {
        stopRecordingNative(meetingId, statusCallback(callback))
    }

    /**
     * Asks for the recording status; the answer goes to [MeetingHandlerCallback.onGetRecordingStatus].
     */
    fun getRecordingStatus(meetingId: Long, callback: MeetingHandlerCallback) {
        // The callback object goes to the engine as is, so a StatusResultCallback can be passed
        // here to resume a suspended caller with the answer.
        getRecordingStatusNative(meetingId, callback)
    }

    /**
     * Polls the recording status [retriesCount] times, [retryTimeOutMillis] apart.
     */
    fun observeRecordingStatus(
        meetingId: Long,
        retryTimeOutMillis: Long,
        retriesCount: Int
    ): Flow<Result<RecordingInfo>> = flow {
        // A flow built with flow is cold: nothing is requested until it is collected, and each
        // collection starts the polling again. The collector and this handler are handed to
        // observeRecordingStatusFlow, which does the work with them.
        observeRecordingStatusFlow(this, this@ChimeMeetingHandler, retriesCount, retryTimeOutMillis, meetingId)
    }

    /**
     * Stores a chat message; the callback gets the id the service gave the message.
     */
    fun saveMessageOnBackend(meetingId: Long, message: String, callback: (String, StatusInfo) -> Unit) {
        saveMessageNative(meetingId, message, object : MeetingHandlerCallback {
            // The id string from the engine is passed on together with the status, unchanged.
            override fun onSaveMessage(messageId: String, info: StatusInfo) = callback(messageId, info)
        })
    }

    /**
     * Looks up the named attendees of the meeting session.
     */
    suspend fun getAttendeesSuspend(
        sessionId: String,
        attendeeIds: List<String>
    ): Result<Array<ChimeMeetingAttendee>> = suspendCoroutine { continuation ->
        getAttendeesNative(sessionId, attendeeIds.toTypedArray(), object : MeetingHandlerCallback {
            override fun onGetAttendees(attendees: Array<ChimeMeetingAttendee>, info: StatusInfo) {
                // The suspended caller resumes with the attendees and status wrapped in a Result.
                // Until the engine calls this, the coroutine stays suspended; a continuation may
                // be resumed only once, so a second call would throw.
                continuation.resume(Result(attendees, info))
            }
        })
    }

    /**
     * Downloads a recording from [url] into [file], reporting progress as (received, total) bytes.
     */
    fun downloadRecording(
        url: String,
        file: File,
        onResult: (StatusInfo) -> Unit,
        onProgress: (Long, Long) -> Unit
    ) {
        // Only the absolute path string crosses to the engine; a relative File is first resolved
        // against the process's working directory.
        downloadRecordingNative(url, file.absolutePath, object : MeetingHandlerCallback {
            // Progress and the final result arrive on the same callback object, through two
            // different methods.
            override fun onDownloadProgress(value: Long, max: Long) = onProgress(value, max)
            override fun onDownloadFinished(info: StatusInfo) = onResult(info)
        })
    }

    /**
     * Loads one page of the chat messages of meeting [meetingId], the newest first, starting at
     * [pageStart] (empty for the newest page) and going no further back than [notBefore] (empty for
     * no bound). [callback] gets the page and the start of the next older one.
     */
    fun getMessages(meetingId: Long, notBefore: String, pageStart: String, callback: GetMessagesCallback) {
        // The GetMessagesCallback is handed over as is, which compiles only because it is a
        // MeetingHandlerCallback. Empty notBefore and pageStart strings are passed through
        // unchanged.
        getMessagesNative(meetingId, notBefore, pageStart, callback)
    }

    /**
     * Loads one page of the user's meeting rooms, paged like [getMeetingHistory].
     */
    fun getMeetings(
        pageToken: String,
        callback: (Array<ChimeMeetingRoom>, String, StatusInfo) -> Unit
    ) {
        // The next page token is passed on untouched. To fetch the following page, call again with
        // that token; getMeetingHistory and getRecordings page the same way.
        getMeetingsNative(pageToken, object : MeetingHandlerCallback {
            override fun onGetMeetings(
                meetingRooms: Array<ChimeMeetingRoom>,
                nextPageToken: String,
                info: StatusInfo
            ) = callback(meetingRooms, nextPageToken, info)
        })
    }

    /**
     * Loads one page of the meeting history. An empty pageToken asks for the first page; the
     * callback gets the token of the next page, empty after the last one.
     */
    fun getMeetingHistory(
        pageToken: String,
        callback: (Array<ChimeMeetingAttempt>, String, StatusInfo) -> Unit
    ) {
        getMeetingHistoryNative(pageToken, object : MeetingHandlerCallback {
            override fun onGetMeetingHistory(
                attempts: Array<ChimeMeetingAttempt>,
                nextPageToken: String,
                info: StatusInfo
            ) = callback(attempts, nextPageToken, info)
        })
    }

    /**
     * Loads one page of the user's recordings, paged like [getMeetingHistory].
     */
    fun getRecordings(
        pageToken: String,
        callback: (Array<ChimeRecording>, String, StatusInfo) -> Unit
    ) {
        getRecordingsNative(pageToken, object : MeetingHandlerCallback {
            override fun onGetRecordings(
                recordings: Array<ChimeRecording>,
                nextPageToken: String,
                info: StatusInfo
            ) = callback(recordings, nextPageToken, info)
        })
    }

    /**
     * Takes the id returned by joinMeeting, the only external request here that returns a value.
     */
    @JNI
    external fun cancelRequest(requestId: Int)

    /**
     * Shared by getPersonalMeeting and getMeeting, whose answers both arrive through onGetMeeting.
     */
    private fun roomCallback(callback: (ChimeMeetingRoom, StatusInfo) -> Unit) = object : MeetingHandlerCallback {
        override fun onGetMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) = callback(meetingRoom, info)
    }

    /**
     * Shared by assignPstnPin, deletePstnPin and assignModerator, whose answers arrive through
     * onUpdateMeeting with a room.
     */
    private fun updateCallback(callback: (ChimeMeetingRoom, StatusInfo) -> Unit) = object : MeetingHandlerCallback {
        override fun onUpdateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) = callback(meetingRoom, info)
    }

    /**
     * Shared by deleteMeeting, terminateMeeting, kickAttendee and stopRecording, which answer with
     * a status alone.
     */
    private fun statusCallback(callback: (StatusInfo) -> Unit) = object : MeetingHandlerCallback {
        override fun onStatus(info: StatusInfo) = callback(info)
    }

    /*-----------------------------*
     * -- JNI helper functions -- *
     * ---------------------------*/
    @JNI
    private external fun joinMeetingNative(meetingId: Long, password: String, callback: MeetingHandlerCallback): Int

    /**
     * Each external function is implemented in native code and returns nothing; the callback
     * object it gets is the only route for the answer.
     */
    @JNI
    private external fun getAccountNative(showLoader: Boolean, callback: MeetingHandlerCallback)

    @JNI
    private external fun updateAccountNative(
        accountId: String, fieldChanges: Array<FieldChange>, version: Long, callback: MeetingHandlerCallback
    )

    @JNI
    private external fun getPersonalMeetingNative(callback: MeetingHandlerCallback)

    @JNI
    private external fun getMeetingNative(meetingId: Long, showLoader: Boolean, callback: MeetingHandlerCallback)

    @JNI
    private external fun createMeetingNative(meeting: ChimeMeetingRoom, callback: MeetingHandlerCallback)

    @JNI
    private external fun updateMeetingNative(
        meetingRoomId: Long, fieldChanges: Array<FieldChange>, version: Long, callback: MeetingHandlerCallback
    )

    @JNI
    private external fun deleteMeetingNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun terminateMeetingNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun assignPstnPinNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun deletePstnPinNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun assignModeratorNative(meetingId: Long, cloudUsername: String, callback: MeetingHandlerCallback)

    @JNI
    private external fun kickAttendeeNative(attendeeId: String, meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun startRecordingNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun stopRecordingNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun getRecordingStatusNative(meetingId: Long, callback: MeetingHandlerCallback)

    @JNI
    private external fun saveMessageNative(meetingId: Long, message: String, callback: MeetingHandlerCallback)

    /**
     * Takes an Array, which is why getAttendeesSuspend converts its list before the call.
     */
    @JNI
    private external fun getAttendeesNative(sessionId: String, attendeeIds: Array<String>, callback: MeetingHandlerCallback)

    /**
     * Takes a path string, which is why downloadRecording converts the File first.
     */
    @JNI
    private external fun downloadRecordingNative(url: String, path: String, callback: MeetingHandlerCallback)

    @JNI
    private external fun getMessagesNative(
        meetingId: Long, notBefore: String, pageStart: String, callback: MeetingHandlerCallback
    )

    @JNI
    private external fun getMeetingsNative(pageToken: String, callback: MeetingHandlerCallback)

    @JNI
    private external fun getMeetingHistoryNative(pageToken: String, callback: MeetingHandlerCallback)

    @JNI
    private external fun getRecordingsNative(pageToken: String, callback: MeetingHandlerCallback)

    companion object {
        // A delegated property gets a generated getter that would be named getInstance and clash
        // with the function below; JvmName renames it. By default, by lazy creates the instance
        // once, under synchronization, on first access.
        @get:JvmName("lazyInstance")
        private val instance: ChimeMeetingHandler by lazy { ChimeMeetingHandler() }

        // JvmStatic also exposes this as a static method on the class, so Java or native code can
        // call it without the companion object.
        @JvmStatic
        fun getInstance(): ChimeMeetingHandler = instance
    }
}
