/*
 * Models a web socket as open with its socket, failed with the cause, or closed.
 */
package cz.dorvezo.libsoftphone.impl

import okhttp3.WebSocket

internal sealed interface WebSocketState {
    data class Open(val webSocket: WebSocket) : WebSocketState
    data class Failure(val throwable: Throwable) : WebSocketState
    object Closed : WebSocketState
}
