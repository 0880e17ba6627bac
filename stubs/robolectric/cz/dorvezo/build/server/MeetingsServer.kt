package cz.dorvezo.build.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * A small meetings management server on this machine (loopback, a free port), standing in for the cloud's meetings
 * service. A test puts the user's meeting rooms in [meetings] (JSON objects with a room's fields: id, version, name,
 * personal, mediaRegion); GET /meetings?pageToken= answers one page of [pageSize] rooms as
 * `{"meetings": [...], "nextPageToken": "..."}` (an empty token asks for the first page; the last page has an empty
 * next token), and a token that names no page answers 400; POST /meetings creates a room, and /meetings/<id> reads,
 * changes or deletes one, so the list follows. Its [address] is what a test sets as the
 * conferencingManagementHost setting.
 */
class MeetingsServer(private val pageSize: Int = 20) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The rooms served, in order. */
    val meetings: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Requests served so far, as path and query. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val address: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): MeetingsServer = apply { server.start() }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        requests += exchange.requestURI.toString()
        if (exchange.requestURI.path != "/meetings") return exchange.answer(404)
        if (exchange.requestMethod == "POST") return create(exchange)
        exchange.page(meetings, "meetings")
    }

    /** Answers one page of [list] as `{"<key>": [...], "nextPageToken": "..."}`, paged like the rooms. */
    private fun HttpExchange.page(list: MutableList<JSONObject>, key: String) {
        val token = requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("pageToken=") }
            ?.substringAfter('=')?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()
        val items = synchronized(list) { list.toList() }
        val start = if (token.isEmpty()) 0 else token.toIntOrNull()?.takeIf { it in 1 until items.size }
            ?: return answer(400)
        val end = minOf(items.size, start + pageSize)
        val page = JSONObject()
            .put(key, JSONArray(items.subList(start, end)))
            .put("nextPageToken", if (end < items.size) end.toString() else "")
        answer(200, page.toString().toByteArray())
    }

    /**
     * The user's meetings account (id, personalMeetingId, displayName, email, cloudUsername, joinAsMuted, version),
     * served at GET /account; none set answers 404.
     */
    @Volatile
    var account: JSONObject? = null

    /**
     * The attendees present in each meeting, by room id (attendeeId, externalUserId, displayName). GET
     * /join?meetingId=&password= lets the account's user join a room of [meetings]: a room with a password refuses
     * another password with 403 `{"reason": "PasswordRequired"}`; else the joiner becomes a new attendee (external user
     * id: the account id, '#', the attendee id) and the answer is `{"meetingInfo": {...}, "room": {...},
     * "attendees": [...]}` with the media placement on this server and the session id `session-<room id>`. A room
     * with moderatorRequired refuses with 403 `{"reason": "ModeratorPresenceRequired"}` while none of its
     * moderators (`[{"id": user id, "displayName", "cloudUsername"}]`) is present, unless the joiner is one. An
     * unknown room answers 404.
     * GET /attendees?sessionId=&attendeeId=... answers `{"attendees": [...]}`, those named that are present.
     */
    val present: MutableMap<Long, MutableList<JSONObject>> = java.util.concurrent.ConcurrentHashMap()

    init {
        server.createContext("/account") { exchange ->
            exchange.use { ex ->
                requests += ex.requestURI.toString()
                account?.let { ex.answer(200, it.toString().toByteArray()) } ?: ex.answer(404)
            }
        }
        server.createContext("/join") { exchange -> exchange.use { join(it) } }
        server.createContext("/attendees") { exchange -> exchange.use { attendees(it) } }
    }

    /** While set, a join waits until it opens (a test holds the answer back), then is answered. */
    @Volatile
    var holdJoins: java.util.concurrent.CountDownLatch? = null

    /** How many joins have waited for [holdJoins]. */
    val heldJoins = java.util.concurrent.atomic.AtomicInteger()

    private fun query(exchange: HttpExchange) = exchange.requestURI.rawQuery.orEmpty().split('&')
        .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun attendees(exchange: HttpExchange) {
        requests += exchange.requestURI.toString()
        val query = query(exchange)
        val id = query.firstOrNull { it.first == "sessionId" }?.second?.removePrefix("session-")?.toLongOrNull()
            ?: return exchange.answer(400)
        val named = query.filter { it.first == "attendeeId" }.map { it.second }.toSet()
        val found = present[id]?.let { synchronized(it) { it.filter { a -> a.optString("attendeeId") in named } } }.orEmpty()
        exchange.answer(200, JSONObject().put("attendees", JSONArray(found)).toString().toByteArray())
    }

    private fun join(exchange: HttpExchange) {
        requests += exchange.requestURI.toString()
        holdJoins?.let { heldJoins.incrementAndGet(); it.await() }
        val query = query(exchange).toMap()
        val id = query["meetingId"]?.toLongOrNull() ?: return exchange.answer(400)
        val room = synchronized(meetings) { meetings.firstOrNull { it.optLong("id") == id } } ?: return exchange.answer(404)
        val password = room.optString("password")
        if (password.isNotEmpty() && password != query["password"]) {
            return exchange.answer(403, JSONObject().put("reason", "PasswordRequired").toString().toByteArray())
        }
        val user = account ?: return exchange.answer(401)
        val attendees = present.getOrPut(id) { java.util.Collections.synchronizedList(mutableListOf()) }
        val moderators = room.optJSONArray("moderators")
            ?.let { m -> (0 until m.length()).map { m.getJSONObject(it).optString("id") } }.orEmpty()
        val moderatorPresent = synchronized(attendees) {
            attendees.any { it.optString("externalUserId").substringBefore('#') in moderators }
        }
        if (room.optBoolean("moderatorRequired") && !moderatorPresent && user.optString("id") !in moderators) {
            return exchange.answer(403, JSONObject().put("reason", "ModeratorPresenceRequired").toString().toByteArray())
        }
        val attendeeId = "attendee-$id-${attendees.size + 1}"
        val externalUserId = "${user.optString("id")}#$attendeeId"
        attendees += JSONObject().put("attendeeId", attendeeId).put("externalUserId", externalUserId)
            .put("displayName", user.optString("displayName"))
        val media = JSONObject()
        listOf("audioHostUrl", "audioFallbackUrl", "screenDataUrl", "screenSharingUrl", "screenViewingUrl",
            "signalingUrl", "turnControlUrl").forEach { media.put(it, "$address/media/$id") }
        val info = JSONObject().put("chimeMeetingId", "session-$id").put("externalMeetingId", id)
            .put("mediaRegion", room.optString("mediaRegion")).put("mediaPlacement", media)
            .put("attendee", JSONObject().put("attendeeId", attendeeId).put("externalUserId", externalUserId)
                .put("joinToken", java.util.UUID.randomUUID().toString()))
        val answer = JSONObject().put("meetingInfo", info).put("room", room)
            .put("attendees", JSONArray(synchronized(attendees) { attendees.toList() }))
        exchange.answer(200, answer.toString().toByteArray())
    }

    /** Past meeting attempts (meetingId, meetingName, createdAt in ms), paged at GET /history?pageToken=. */
    val history: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * The user's recordings (meetingId, meetingName, fileName, state: a RecordingState name, createdAt, expiresAt,
     * endedAt in ms, url), paged at GET /recordings?pageToken= like the rooms.
     */
    val recordings: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Recording files by name, served at GET /files/<name>, the address [fileUrl] gives. */
    val files: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()

    fun fileUrl(name: String) = "$address/files/$name"

    init {
        server.createContext("/meetings/") { exchange -> exchange.use { room(it) } }
        server.createContext("/history") { exchange ->
            exchange.use { requests += it.requestURI.toString(); it.page(history, "attempts") }
        }
        server.createContext("/recordings") { exchange ->
            exchange.use { requests += it.requestURI.toString(); it.page(recordings, "recordings") }
        }
        server.createContext("/files/") { exchange ->
            exchange.use { ex ->
                requests += ex.requestURI.toString()
                files[ex.requestURI.path.substringAfter("/files/")]?.let { ex.answer(200, it) } ?: ex.answer(404)
            }
        }
    }

    /** POST /meetings: a new room of the body's fields, with the next free id and version 1, answered as stored. */
    private fun create(exchange: HttpExchange) {
        val room = JSONObject(String(exchange.requestBody.readBytes()))
        synchronized(meetings) {
            room.put("id", (meetings.maxOfOrNull { it.optLong("id") } ?: 0L) + 1).put("version", 1)
            meetings += room
        }
        exchange.answer(200, room.toString().toByteArray())
    }

    /**
     * One room, /meetings/<id> (/meetings/personal: the personal room): GET answers it; PUT
     * `{"version": v, "changes": {field: value}}` sets the fields and raises the version, a stale version answers 409;
     * DELETE removes it (204). An unknown room answers 404.
     */
    private fun room(exchange: HttpExchange) {
        requests += exchange.requestURI.toString()
        val key = exchange.requestURI.path.substringAfter("/meetings/")
        val room = synchronized(meetings) {
            meetings.firstOrNull { if (key == "personal") it.optBoolean("personal") else "${it.optLong("id")}" == key }
        } ?: return exchange.answer(404)
        when (exchange.requestMethod) {
            "GET" -> exchange.answer(200, room.toString().toByteArray())
            "DELETE" -> exchange.answer(if (meetings.remove(room)) 204 else 404)
            "PUT" -> {
                val body = JSONObject(String(exchange.requestBody.readBytes()))
                val changed = synchronized(room) {
                    if (body.optLong("version") != room.optLong("version")) return exchange.answer(409)
                    val changes = body.getJSONObject("changes")
                    changes.keys().forEach { room.put(it, changes.get(it)) }
                    room.put("version", room.optLong("version") + 1).toString()
                }
                exchange.answer(200, changed.toByteArray())
            }
            else -> exchange.answer(405)
        }
    }

    private fun HttpExchange.answer(code: Int, body: ByteArray? = null) {
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, body?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        body?.takeIf { it.isNotEmpty() }?.let { responseBody.write(it) }
    }
}
