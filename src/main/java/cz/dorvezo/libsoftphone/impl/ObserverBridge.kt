/*
 * Passes engine events and requests to the most recent Observer from the events stream, which it
 * keeps in a state flow. Fire-and-forget events are queued on an internal stream. A single
 * collector, launched at construction on the main dispatcher, dispatches them. Permission requests
 * and call notifications suspend the caller until the observer answers. Every path waits for the
 * first non-null observer, so calls made before one registers suspend rather than fail. Call
 * objects are resolved on the native context first, and the observer is then invoked on main.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.libsoftphone.Observer
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.CallObjectId
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import okhttp3.internal.toImmutableList

// Delivers telecom events and requests to the currently registered Observer.
internal class ObserverBridge constructor(
    coroutineScope: CoroutineScope,
    _jniCoroutineContext: CoroutineContext,
    events: ReceiveStream<Observer, Unit>
) : EventListener {

    // Context in which native call objects are resolved.
    private val context: CoroutineContext = _jniCoroutineContext

    // UI callbacks are delivered on main.
    private val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main

    /**
     * Latest observer from the events stream. It is null until the first one arrives and is read
     * by every dispatch path.
     */
    internal val observerFlow = MutableStateFlow<Observer?>(null)
    private val eventStream = MutableStream<TelecomEvent, Unit>()

    private val requestIdCounter = AtomicInteger(1)
    /**
     * Maps each request id to its request text while the observer has not answered. Entries are
     * removed in the finally block, so cancellation also clears them.
     */
    internal val pendingRequests = MutableStateFlow<Map<Int, String>>(emptyMap())

    init {
        events.receiveIn(coroutineScope) { observer ->
            observerFlow.value = observer
        }

        coroutineScope.launch(mainDispatcher) {
            eventStream.receive { event -> dispatchEvent(event) }
        }
    }

    suspend fun sendEvent(event: TelecomEvent) {
        // Queued events are handed to the observer on the main dispatcher.
        eventStream.send(event)
    }

    private suspend fun dispatchEvent(event: TelecomEvent) {
        // Uses the current observer if one is set, otherwise suspends until one registers. An
        // observer that replaces it later is not seen by this event.
        val observer = observerFlow.value ?: observerFlow.filterNotNull().first()
        when (event) {
            is TelecomEvent.OnTelecomError -> {
                observer.onTelecomError(event.errorStack.toImmutableList())
            }

            is TelecomEvent.OnAudioAvailableAudioEndpointsChanged -> {
                observer.onAudioAvailableAudioEndpointsChanged(event.endpoints.toImmutableList())
            }

            is TelecomEvent.OnAudioEndpointChanged -> {
                // A null endpoint is dropped without calling the observer.
                event.endpoint?.let(observer::onAudioEndpointChanged)
            }
        }
    }

    suspend fun dispatchRequest(request: String): Boolean {
        val observer = observerFlow.value ?: observerFlow.filterNotNull().first()
        // Ids start at 1 and are unique across threads because getAndIncrement is atomic.
        val requestId = requestIdCounter.getAndIncrement()
        pendingRequests.update { it + (requestId to request) }

        return try {
            withContext(mainDispatcher) {
                // Turns the callback into a suspension, and the result is whatever the observer
                // passes to the callback.
                suspendCoroutine { continuation ->
                    observer.onRequestPermission(true) { accepted ->
                        continuation.resume(accepted)
                    }
                }
            }
        } finally {
            pendingRequests.update { it - requestId }
        }
    }

    suspend fun notifyCallEvent(callObjectId: CallObjectId): Any? {
        val observer = observerFlow.value ?: observerFlow.filterNotNull().first()
        // Resolve the stable ObjectId into the actual call before invoking UI callbacks.
        val call: CallEvent = withContext(context) {
            // If no call matches the id, null is returned and the observer is never called.
            cz.dorvezo.libsoftphone.event.CallGroups.findCallByObjectId(callObjectId)
        } ?: return null
        return withContext(mainDispatcher) {
            observer.onCallEventRequested(call)
        }
    }

    suspend fun notifyCallEventWithItems(
        callObjectId: cz.dorvezo.libsoftphone.event.CallObjectId,
        items: List<cz.dorvezo.libsoftphone.telecom.AudioEndpoint>
    ): String? {
        val observer = observerFlow.value ?: observerFlow.filterNotNull().first()
        // Resolve the stable ObjectId into the actual call before invoking UI callbacks.
        val call: CallEvent = withContext(context) {
            cz.dorvezo.libsoftphone.event.CallGroups.findCallByObjectId(callObjectId)
        } ?: return null
        return withContext(mainDispatcher) {
            // A null answer from the observer becomes an empty string, so null from this method
            // only means that no call was found.
            observer.onRequestStartAudioEndpointAction(true, false, call, items.toList()) ?: ""
        }
    }

    /**
     * Starts two concurrent jobs for the client, one reporting permissions and one running the
     * snapshot reporter.
     */
    override fun onEvent(self: WebSocketClient) = self.bind()
    private fun WebSocketClient.bind() {
        launch {
            PermissionsWatcher(this@ObserverBridge, this@bind).reportPermissions()
        }
        launch {
            ObserverSnapshotReporter(this@ObserverBridge, this@bind).run()
        }
    }
}
