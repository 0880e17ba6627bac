/*
 * Turns enable and disable commands into the lifecycle of a telemetry WebSocket client held in
 * controller.state. Enable closes any current client, builds a new one, launches a loop over its
 * messages, then opens the first connection. Each time the socket opens, the loop sends one
 * TelemetryEvent built by collectInfo and publishes the client. On failure or close it clears the
 * state and reconnects after five seconds, unless the client has been closed.
 */
package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ConnectionStateHandler(
    private val controller: TelemetryReporter,
) : suspend (EndpointCommand) -> Unit {

    override suspend fun invoke(command: EndpointCommand) {
        when (command) {
            is EndpointCommand.Enable -> {
                val previous = controller.state.value
                // State is cleared before the old client is closed, so readers never get a client
                // that is shutting down.
                controller.state.value = null
                previous?.close()
                WebSocketClient(SupervisorJob() + Dispatchers.IO, command.endpoint).also { client ->
                    client.launch {
                        for (reply in client.messages) {
                            when {
                                reply is WebSocketState.Open -> {
                                    with(checkNotNull(reply.webSocket)) {
                                        val message = controller.collectInfo()
                                        try {
                                            send(client.json.encodeToString(TelemetryEvent.serializer(), message))
                                            client.socketState.value = reply.webSocket
                                        } catch (exception: Exception) {
                                            // A failed send is posted to outgoingMessages as a
                                            // Failure instead of being thrown out of the loop.
                                            client.outgoingMessages.trySend(WebSocketState.Failure(exception))
                                        }
                                    }
                                    // Set even when the send above failed.
                                    controller.state.value = client
                                }
                                reply is WebSocketState.Failure || reply is WebSocketState.Closed -> {
                                    // Once the client is closed these events are skipped, so a
                                    // disabled client does not reconnect.
                                    if (client.closed) continue
                                    controller.state.value = null
                                    client.socketState.value?.let { socket ->
                                        client.socketState.value = null
                                        // 1000 is the WebSocket normal-closure code.
                                        socket.close(1000, null)
                                    }
                                    // if failed or closed, try to reconnect
                                    delay(5000L)
                                    client.httpClient.newWebSocket(client.request, SessionWebSocketListener(client))
                                }
                            }
                        }
                    }
                    // First connection, opened after the collector has been launched.
                    client.httpClient.newWebSocket(client.request, SessionWebSocketListener(client))
                }
            }
            is EndpointCommand.Disable -> {
                val previous = controller.state.value
                controller.state.value = null
                previous?.close()
            }
        }
    }
}
