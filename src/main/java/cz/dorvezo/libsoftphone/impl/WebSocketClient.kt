/*
 * Telemetry reporter for one WebSocket endpoint that builds an OkHttp client and request and keeps
 * a sender coroutine running for whichever socket socketState holds. Events are queued without
 * suspending, and close releases the channels, the socket, the HTTP resources and its own
 * coroutine scope.
 */
package cz.dorvezo.libsoftphone.impl

import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

class WebSocketClient(
    override val coroutineContext: CoroutineContext,
    endpoint: String
) : StateReporter, AutoCloseable {

    internal var closed = false

    internal val json = Json {
        encodeDefaults = true
        prettyPrint = false
        isLenient = true
        ignoreUnknownKeys = true
    }

    /**
     * A read timeout of zero turns that timeout off, so quiet connections stay open, and the
     * 30-second pings keep them checked instead.
     */
    internal val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
    internal val request = Request.Builder().url(endpoint).build()
    internal val socketState = MutableStateFlow<WebSocket?>(null)

    internal val outgoingMessages = Channel<WebSocketState>(Channel.UNLIMITED)

    /**
     * This is the same channel object as outgoingMessages, so closing either one closes both.
     */
    internal val messages: Channel<WebSocketState> = outgoingMessages

    internal val eventChannel = Channel<TelemetryEvent>(Channel.UNLIMITED)

    init {

        launch {
            var job: Job? = null
            socketState.collect { socket ->
                job?.cancel()

                // The previous sender is cancelled first, so at most one sender runs at a time,
                // and a null socket leaves none running.
                if (socket == null) {
                    return@collect
                }

                job = launch { SocketMessageSender(this@WebSocketClient, socket) }
            }
        }
    }

    override fun send(event: TelemetryEvent) {
        // On an unlimited channel, trySend fails only after the channel is closed, so events sent
        // after close are dropped silently.
        eventChannel.trySend(event)
    }

    override fun close() {
        closed = true
        eventChannel.close()
        outgoingMessages.close()
        val socket = socketState.value
        if (socket != null) {
            // The state is cleared before the socket is closed with code 1000, normal closure.
            socketState.value = null
            socket.close(1000, null)
        }
        // This shuts down OkHttp's dispatcher threads and drops its pooled connections, so the
        // client cannot be reused afterwards.
        httpClient.dispatcher.executorService.shutdown()
        httpClient.connectionPool.evictAll()
        cancel()
    }

    private class SocketMessageSender(
        private val client: WebSocketClient,
        private val socket: WebSocket
    ) {

    }
}
