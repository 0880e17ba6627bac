/*
 * Encodes each TelemetryEvent from queue.eventChannel as JSON with queue.json and sends it as a
 * text frame on the socket.
 */
package cz.dorvezo.libsoftphone.impl

import okhttp3.WebSocket

class SocketMessageSender(val queue: WebSocketClient, val socket: WebSocket) {
    suspend fun sendAll() {
        for (event in queue.eventChannel) {
            val text = queue.json.encodeToString(TelemetryEvent.serializer(), event)
            socket.send(text)
        }
    }
}
