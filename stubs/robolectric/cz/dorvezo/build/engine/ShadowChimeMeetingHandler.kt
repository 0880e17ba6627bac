package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAttendeeInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeJoinMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMediaPlacementInfo
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttendee
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType
import cz.dorvezo.cloudsoftphone.chime.data.RecordingState
import cz.dorvezo.cloudsoftphone.chime.data.FailureReason
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.libsoftphone.event.Timestamp
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Engine stand-in (a Robolectric shadow): the engine's meetings requests, each answered from the meetings management
 * server over HTTP (JSON in and out; each native below says its request): the user's rooms listed, read, created,
 * changed and deleted, joining (a pending join can be cancelled), the attendees of a session, the meeting history,
 * the recordings and a recording's download. A page of rooms is asked, on a
 * worker thread, from the meetings management server the conferencingManagementHost setting names (a host is reached
 * over https, a full address as it is; the build's MeetingsServer serves one on this machine), as GET
 * /meetings?pageToken=; its rooms and next page token go to the callback's onGetMeetings on the main thread, where the
 * engine answers. A refused request reports the server's status code and text, an unreachable or
 * unset server a failure with the error's text.
 */
@Implements(ChimeMeetingHandler::class)
class ShadowChimeMeetingHandler {
    @Implementation
    fun getMeetingsNative(pageToken: String, callback: MeetingHandlerCallback) {
        val host = CloudphonePreferences.instance().conferencingManagementHost.get().orEmpty()
        worker.execute {
            val answer: Triple<Array<ChimeMeetingRoom>, String, StatusInfo> = try {
                if (host.isEmpty()) throw IOException("no meetings server")
                val base = if ("://" in host) host.trimEnd('/') else "https://$host"
                val reply = ShadowInitialDownloader.get(base, "meetings", "pageToken" to pageToken)
                if (reply.code != 200) {
                    Triple(emptyArray(), "", StatusInfo(false, reply.code.toString(), String(reply.body)))
                } else {
                    val page = JSONObject(String(reply.body))
                    val list = page.getJSONArray("meetings")
                    Triple(Array(list.length()) { room(list.getJSONObject(it)) }, page.optString("nextPageToken"), StatusInfo(true))
                }
            } catch (e: IOException) {
                Triple(emptyArray(), "", StatusInfo(false, errorMessage = e.message.orEmpty()))
            }
            Handler(Looper.getMainLooper()).post { callback.onGetMeetings(answer.first, answer.second, answer.third) }
        }
    }

    /**
     * Joining a meeting: GET /join?meetingId=&password= of the meetings server. Its answer (the join info with the
     * media placement and the joining attendee, the room, the attendees present) goes to onJoinMeeting on the main
     * thread; a refused join reports the status code, the answer's message and its reason (a [FailureReason] name).
     * Returns the request's id.
     */
    @Implementation
    fun joinMeetingNative(meetingId: Long, password: String, callback: MeetingHandlerCallback): Int {
        val requestId = requests.incrementAndGet()
        pending += requestId
        ask("join", "meetingId" to meetingId.toString(), "password" to password) { code, json ->
            val deliver = { answer: () -> Unit -> { if (pending.remove(requestId)) answer() } }
            if (code != 200) {
                val reason = FailureReason.entries.firstOrNull { it.name == json.optString("reason") } ?: FailureReason.None
                val info = StatusInfo(false, code.toString(), json.optString("message"), reason)
                return@ask deliver { callback.onJoinMeeting(joinInfo(JSONObject()), ChimeMeetingRoom(), emptyArray(), info) }
            }
            val attendees = attendees(json)
            val info = joinInfo(json.getJSONObject("meetingInfo"))
            val room = room(json.getJSONObject("room"))
            deliver { callback.onJoinMeeting(info, room, attendees, StatusInfo(true)) }
        }
        return requestId
    }

    /** Cancels the join [requestId] names while it is pending: its answer is dropped, never delivered. */
    @Implementation
    fun cancelRequest(requestId: Int) {
        pending.remove(requestId)
    }

    /**
     * The named attendees of a meeting session: GET /attendees?sessionId=&attendeeId=... of the meetings server,
     * those it knows (with their display names) to onGetAttendees.
     */
    @Implementation
    fun getAttendeesNative(sessionId: String, attendeeIds: Array<String>, callback: MeetingHandlerCallback) {
        ask("attendees", "sessionId" to sessionId, *attendeeIds.map { "attendeeId" to it }.toTypedArray()) { code, json ->
            val attendees = attendees(json); val info = status(code, json);
            { callback.onGetAttendees(attendees, info) }
        }
    }

    private fun attendees(json: JSONObject): Array<ChimeMeetingAttendee> {
        val list = json.optJSONArray("attendees")
        return Array(list?.length() ?: 0) {
            list!!.getJSONObject(it).run {
                ChimeMeetingAttendee(getString("attendeeId"), getString("externalUserId"), optString("displayName"))
            }
        }
    }

    /** The user's meetings account: GET /account of the meetings server, answered to onGetAccount. */
    @Implementation
    fun getAccountNative(showLoader: Boolean, callback: MeetingHandlerCallback) {
        ask("account") { code, json ->
            val account = ChimeAccount(
                json.optString("id"), json.optLong("personalMeetingId"), json.optString("displayName"),
                json.optString("email"), json.optString("cloudUsername"), json.optBoolean("joinAsMuted"),
                json.optLong("version"),
            )
            val info = status(code, json);
            { callback.onGetAccount(account, info) }
        }
    }

    /**
     * GET [path] with [query] of the meetings server, answered like [send].
     */
    private fun ask(path: String, vararg query: Pair<String, String>, answer: (Int, JSONObject) -> () -> Unit) =
        send("GET", path + "?" + query.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }, null, answer)

    private fun joinInfo(json: JSONObject): ChimeJoinMeetingInfo {
        val media = json.optJSONObject("mediaPlacement") ?: JSONObject()
        val attendee = json.optJSONObject("attendee") ?: JSONObject()
        return ChimeJoinMeetingInfo(
            json.optString("chimeMeetingId"), json.optLong("externalMeetingId"), json.optString("mediaRegion"),
            ChimeMediaPlacementInfo(
                media.optString("audioHostUrl"), media.optString("audioFallbackUrl"), media.optString("screenDataUrl"),
                media.optString("screenSharingUrl"), media.optString("screenViewingUrl"), media.optString("signalingUrl"),
                media.optString("turnControlUrl"),
            ),
            ChimeAttendeeInfo(attendee.optString("attendeeId"), attendee.optString("externalUserId"), attendee.optString("joinToken")),
        )
    }

    /** The personal room: GET /meetings/personal, answered to onGetMeeting. */
    @Implementation
    fun getPersonalMeetingNative(callback: MeetingHandlerCallback) {
        ask("meetings/personal") { code, json ->
            val (room, info) = roomAnswer(code, json); { callback.onGetMeeting(room, info) }
        }
    }

    /** One room: GET /meetings/<id>, answered to onGetMeeting. */
    @Implementation
    fun getMeetingNative(meetingId: Long, showLoader: Boolean, callback: MeetingHandlerCallback) {
        ask("meetings/$meetingId") { code, json ->
            val (room, info) = roomAnswer(code, json); { callback.onGetMeeting(room, info) }
        }
    }

    /** A new room: POST /meetings with the room's fields; the room stored (its id the server's) to onCreateMeeting. */
    @Implementation
    fun createMeetingNative(meeting: ChimeMeetingRoom, callback: MeetingHandlerCallback) {
        val body = JSONObject().put("name", meeting.name).put("personal", meeting.personal)
            .put("mediaRegion", meeting.mediaRegion).put("password", meeting.password)
            .put("passwordRequired", meeting.passwordRequired.displayName())
            .put("moderatorRequired", meeting.moderatorRequired).put("chatHistoryEnabled", meeting.chatHistoryEnabled)
            .put("lockedScreenSharing", meeting.lockedScreenSharing)
        send("POST", "meetings", body) { code, json ->
            val (room, info) = roomAnswer(code, json); { callback.onCreateMeeting(room, info) }
        }
    }

    /**
     * Changed fields of a room: PUT /meetings/<id> with `{"version": v, "changes": {name: value}}`; the changed room to
     * onUpdateMeeting (a stale version: the server's 409).
     */
    @Implementation
    fun updateMeetingNative(
        meetingRoomId: Long, fieldChanges: Array<FieldChange>, version: Long, callback: MeetingHandlerCallback,
    ) {
        val changes = JSONObject()
        fieldChanges.forEach { changes.put(it.name, JSONTokener(it.value.toString()).nextValue()) }
        val body = JSONObject().put("version", version).put("changes", changes)
        send("PUT", "meetings/$meetingRoomId", body) { code, json ->
            val (room, info) = roomAnswer(code, json); { callback.onUpdateMeeting(room, info) }
        }
    }

    /** Deleting a room: DELETE /meetings/<id>, its status to onStatus. */
    @Implementation
    fun deleteMeetingNative(meetingId: Long, callback: MeetingHandlerCallback) {
        send("DELETE", "meetings/$meetingId", null) { code, json ->
            val info = status(code, json); { callback.onStatus(info) }
        }
    }

    /** A page of the meeting history: GET /history?pageToken=, to onGetMeetingHistory. */
    @Implementation
    fun getMeetingHistoryNative(pageToken: String, callback: MeetingHandlerCallback) {
        ask("history", "pageToken" to pageToken) { code, json ->
            val list = json.optJSONArray("attempts")
            val attempts = Array(list?.length() ?: 0) {
                list!!.getJSONObject(it).run {
                    ChimeMeetingAttempt(getLong("meetingId"), optString("meetingName"), Timestamp(optLong("createdAt")))
                }
            }
            val next = json.optString("nextPageToken"); val info = status(code, json);
            { callback.onGetMeetingHistory(attempts, next, info) }
        }
    }

    /** A page of the user's recordings: GET /recordings?pageToken=, to onGetRecordings. */
    @Implementation
    fun getRecordingsNative(pageToken: String, callback: MeetingHandlerCallback) {
        ask("recordings", "pageToken" to pageToken) { code, json ->
            val list = json.optJSONArray("recordings")
            val recordings = Array(list?.length() ?: 0) {
                list!!.getJSONObject(it).run {
                    ChimeRecording(
                        getLong("meetingId"), optString("meetingName"), optString("fileName"),
                        RecordingState.entries.firstOrNull { s -> s.name == optString("state") }
                            ?: RecordingState.Unknown,
                        Timestamp(optLong("createdAt")), Timestamp(optLong("expiresAt")), Timestamp(optLong("endedAt")),
                        optString("url"),
                    )
                }
            }
            val next = json.optString("nextPageToken"); val info = status(code, json);
            { callback.onGetRecordings(recordings, next, info) }
        }
    }

    /**
     * A recording's file fetched from its [url] into [path] on the worker thread, the bytes so far and the length
     * reported to onDownloadProgress, the outcome to onDownloadFinished (a refused fetch: its status code).
     */
    @Implementation
    fun downloadRecordingNative(url: String, path: String, callback: MeetingHandlerCallback) {
        val main = Handler(Looper.getMainLooper())
        worker.execute {
            val info = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    val code = connection.responseCode
                    if (code != 200) StatusInfo(false, code.toString()) else {
                        val max = connection.contentLengthLong
                        var value = 0L
                        connection.inputStream.use { input ->
                            File(path).outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer).takeIf { it >= 0 } ?: break
                                    output.write(buffer, 0, n)
                                    value += n
                                    val done = value
                                    main.post { callback.onDownloadProgress(done, max) }
                                }
                            }
                        }
                        StatusInfo(true)
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                StatusInfo(false, errorMessage = e.message.orEmpty())
            }
            main.post { callback.onDownloadFinished(info) }
        }
    }

    /**
     * Sends [body] (or none) to [path] of the meetings server with [method] on the worker thread; [answer] turns the
     * status code and JSON body (empty when there is none or the server can't be reached, code 0) into the callback
     * run on the main thread.
     */
    private fun send(method: String, path: String, body: JSONObject?, answer: (Int, JSONObject) -> () -> Unit) {
        val host = CloudphonePreferences.instance().conferencingManagementHost.get().orEmpty()
        worker.execute {
            val reply = try {
                if (host.isEmpty()) throw IOException("no meetings server")
                val base = if ("://" in host) host.trimEnd('/') else "https://$host"
                val connection = URL("$base/$path").openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    if (body != null) {
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/json")
                        connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    }
                    val code = connection.responseCode
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    val text = stream?.use { String(it.readBytes()) }
                    code to (text?.takeIf { it.isNotBlank() }?.let(::JSONObject) ?: JSONObject())
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                0 to JSONObject().put("message", e.message.orEmpty())
            }
            val call = answer(reply.first, reply.second)
            Handler(Looper.getMainLooper()).post(call)
        }
    }

    /** Success for a 2xx answer, else the status code and the answer's message. */
    private fun status(code: Int, json: JSONObject) =
        if (code in 200..299) StatusInfo(true) else StatusInfo(false, code.toString(), json.optString("message"))

    private fun roomAnswer(code: Int, json: JSONObject) = status(code, json).let { info ->
        (if (info.success) room(json) else ChimeMeetingRoom()) to info
    }

    private fun room(json: JSONObject) = ChimeMeetingRoom(
        id = json.getLong("id"),
        version = json.optLong("version"),
        name = json.optString("name"),
        personal = json.optBoolean("personal"),
        mediaRegion = json.optString("mediaRegion"),
        password = json.optString("password"),
        passwordRequired = PasswordRequiredType.entries.firstOrNull { it.name == json.optString("passwordRequired") }
            ?: PasswordRequiredType.Guests,
        moderatorRequired = json.optBoolean("moderatorRequired"),
        chatHistoryEnabled = json.optBoolean("chatHistoryEnabled"),
        lockedScreenSharing = json.optBoolean("lockedScreenSharing"),
        moderators = json.optJSONArray("moderators")?.let { list ->
            List(list.length()) {
                list.getJSONObject(it).run { ChimeMeetingModerator(optString("id"), optString("displayName"), optString("cloudUsername")) }
            }
        }.orEmpty(),
    )

    companion object {
        private val requests = java.util.concurrent.atomic.AtomicInteger()
        /** The joins asked and not yet answered or cancelled, by request id. */
        private val pending: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "engine-meetings").apply { isDaemon = true } }
    }
}
