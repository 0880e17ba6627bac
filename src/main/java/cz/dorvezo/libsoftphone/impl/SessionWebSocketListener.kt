package cz.dorvezo.libsoftphone.impl

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Turns the socket's life-cycle callbacks into [WebSocketState] replies on the client's queue,
 * where the connection loop handles them.
 */
internal class SessionWebSocketListener(private val client: WebSocketClient) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        client.outgoingMessages.trySend(WebSocketState.Open(webSocket))
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        client.outgoingMessages.trySend(WebSocketState.Failure(t))
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        client.outgoingMessages.trySend(WebSocketState.Closed)
    }
}
