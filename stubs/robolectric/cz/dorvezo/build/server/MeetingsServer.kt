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
 * next token), and a token that names no page answers 400. Its [address] is what a test sets as the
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
        val token = exchange.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("pageToken=") }
            ?.substringAfter('=')?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()
        val rooms = synchronized(meetings) { meetings.toList() }
        val start = if (token.isEmpty()) 0 else token.toIntOrNull()?.takeIf { it in 1 until rooms.size }
            ?: return exchange.answer(400)
        val end = minOf(rooms.size, start + pageSize)
        val page = JSONObject()
            .put("meetings", JSONArray(rooms.subList(start, end)))
            .put("nextPageToken", if (end < rooms.size) end.toString() else "")
        exchange.answer(200, page.toString().toByteArray())
    }

    private fun HttpExchange.answer(code: Int, body: ByteArray? = null) {
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, body?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        body?.takeIf { it.isNotEmpty() }?.let { responseBody.write(it) }
    }
}
