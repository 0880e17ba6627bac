/*
 * Connects native code with Kotlin coroutines through two kinds of typed stream. In a receive
 * stream, native code pushes events into an unbounded channel, and the one attached Kotlin handler
 * answers each event. The answer goes back through external calls keyed by a native pointer, or it
 * is discarded, or it is returned to a native thread that blocks. A send stream runs the other
 * way: Kotlin callers hand requests to a coroutine that starts once native code attaches, and each
 * request waits in a map until native code reports its result by id. All these coroutines share
 * one scope on the main dispatcher, and the companion loads the native library and rethrows any
 * failure reported from its load hook.
 */
package cz.dorvezo.ali.jni

import cz.dorvezo.ali.FinalizerPointerPool
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.SDK
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.CoroutineContext

internal class JniImpl : Jni, AutoCloseable {

    /**
     * Methods marked JNI are entered from native code. A request that carries a native pointer
     * gives that pointer back through nativeClose, nativeSendResponse or
     * nativeSendResponseException.
     */
    internal class JniReceiveStreamImpl<Event : Any, Response : Any>(private val scope: CoroutineScope) :
        ReceiveStream<Event, Response> {
        /**
         * nativePtr is zeroed once the pointer has gone back to native code, so finalize reports
         * only pointers that were never returned. Fire-and-forget and blocking requests start at
         * zero and are never reported.
         */
        private data class Request<Event : Any, Response : Any>(
            val id: Long,
            var nativePtr: Long,
            val event: Event,
            val completable: CompletableDeferred<Response>,
        ) {
            protected fun finalize() {
                if (nativePtr != 0L)
                    FinalizerPointerPool.reportLeakedPointerFromFinalizer(nativePtr)
            }
        }

        /**
         * The buffer is unlimited, so trySend from a native thread fails only once the channel is
         * closed.
         */
        private val events = Channel<Request<Event, Response>>(Channel.UNLIMITED)
        private val idCounter = AtomicLong(0L)
        /**
         * Maps a request id to the job that forwards its answer, so nativeSendCancel can find the
         * job and cancel it.
         */
        private val pendingJobs = mutableMapOf<Long, Job>()
        private val attached = AtomicBoolean(false)


        /**
         * A second concurrent call throws. Because attached is reset in finally, a new receive
         * call can attach after this one ends.
         */
        override suspend fun receive(handler: suspend (Event) -> Response) {
            if (!attached.compareAndSet(false, true)) {
                throw IllegalStateException("Receiver already attached")
            }

            var handledEvent: Request<Event, Response>? = null
            try {
                for (event in events) {
                    try {
                        handledEvent = event
                        // Completing the deferred resumes the job that nativeSend launched for
                        // this request.
                        event.completable.complete(handler(event.event))
                        handledEvent = null
                    } catch (e: Throwable) {
                        handledEvent = null
                        // A failure in the handler, cancellation included, goes to that one
                        // requester and the loop moves on to the next event.
                        event.completable.completeExceptionally(e)
                    }
                }
            } finally {
                attached.set(false)

                // the handler crashed or was interrupted while processing the event
                // we must release the reference to the C++ object
                handledEvent?.let {
                    if (it.nativePtr != 0L) {
                        nativeClose(it.nativePtr)
                        it.nativePtr = 0L
                    }
                    it.completable.completeExceptionally(IllegalStateException("Receiver detached while processing an event"))
                }
            }
        }

        @JNI
        override fun close() {
            // Requests already buffered are still delivered to receive. Any native send made after
            // this point throws "Stream is closed".
            events.close()
        }

        @JNI
        private fun nativeSend(nativeCppClass: Long, event: Event): Long {
            val id = idCounter.getAndIncrement()
            val completable = CompletableDeferred<Response>()
            val request = Request(id, nativeCppClass, event, completable)
            // The pointer is released before throwing, so the native object is not held by a
            // request that can never be handled.
            if (events.trySend(request).isClosed) {
                nativeClose(nativeCppClass)
                throw IllegalStateException("Stream is closed")
            }


            val job = scope.launch(start = CoroutineStart.ATOMIC) {
                try {
                    // ATOMIC runs the body even when cancelled before it started; a request
                    // cancelled that early is closed, not answered.
                    ensureActive()
                    nativeSendResponse(nativeCppClass, completable.await())
                } catch (e: CancellationException) {
                    // Cancellation comes from nativeSendCancel or from cancelling the shared
                    // scope. In that case the native object is closed and receives no answer.
                    nativeClose(nativeCppClass)
                } catch (e: Throwable) {
                    nativeSendResponseException(nativeCppClass, e)
                } finally {
                    // This runs on every path, so the request no longer counts as a leak and its
                    // id leaves pendingJobs.
                    request.nativePtr = 0L
                    pendingJobs.remove(id)
                }
            }
            // The job is registered under the id that is returned, which lets native code cancel
            // it later.
            pendingJobs[id] = job
            return id
        }

        @JNI
        private fun nativeSendAndForget(event: Event) {
            val id = idCounter.getAndIncrement()
            val completable = CompletableDeferred<Response>()
            val request = Request(id, 0L, event, completable)
            if (events.trySend(request).isClosed) {
                throw IllegalStateException("Stream is closed")
            }

            scope.launch {
                try {
                    // we simply close the response object
                    val response = completable.await()
                    if (response is AutoCloseable) {
                        response.close()
                    }
                } catch (e: Throwable) {
                    // ignore
                }
            }
        }

        @JNI
        private fun nativeSendBlocking(event: Event): Response {
            return runBlocking {
                val id = idCounter.getAndIncrement()
                val completable = CompletableDeferred<Response>()
                val request = Request(id, 0L, event, completable)
                if (events.trySend(request).isClosed) {
                    throw IllegalStateException("Stream is closed")
                }

                completable.await()
            }
        }

        @JNI
        private fun nativeSendCancel(id: Long) {
            pendingJobs.remove(id)?.cancel()
        }

        external private fun nativeClose(nativeCppClass: Long)

        external private fun nativeSendResponse(nativeCppClass: Long, response: Response)

        external private fun nativeSendResponseException(nativeCppClass: Long, exception: Throwable)
    }

    @JNI
    override fun <Event : Any, Response : Any> createReceiveStream(): ReceiveStream<Event, Response> {
        return JniReceiveStreamImpl(scope)
    }

    /**
     * The Kotlin-to-native direction. Requests pass through a rendezvous channel to a job that
     * runs only while a native stream is attached.
     */
    internal class JniSendStreamImpl<Event : Any, Response : Any>(private val scope: CoroutineScope) :
        SendStream<Event, Response> {
        /**
         * Zero means no native stream is attached.
         */
        private var nativePointer = 0L

        private data class Request<Event : Any, Response : Any>(
            val id: Long,
            val event: Event,
            val completable: CompletableDeferred<Response>,
        )

        /**
         * With a rendezvous channel, send suspends until the attach job takes the request, so
         * callers wait while nothing is attached.
         */
        private val events = Channel<Request<Event, Response>>(Channel.RENDEZVOUS)
        private val idCounter = AtomicLong(0L)
        /**
         * Holds requests already passed to native code, until nativeOnResponse or
         * nativeOnResponseException removes them by id.
         */
        private val pendingResponses = mutableMapOf<Long, Request<Event, Response>>()
        private var attachJob: Job? = null

        @JNI
        private fun nativeOnAttached(nativeCppClass: Long) {
            if (nativeCppClass != 0L) {
                if (nativePointer != 0L) {
                    throw IllegalStateException("Already attached to a native stream")
                }
                nativePointer = nativeCppClass
                attachJob = scope.launch {
                    try {
                        for (request in events) {
                            // The request is stored before nativeSend, so a response that arrives
                            // during that call still finds it.
                            pendingResponses[request.id] = request
                            try {
                                nativeSend(
                                    nativeCppClass = nativePointer,
                                    id = request.id,
                                    event = request.event
                                )
                            } catch (e: Throwable) {
                                // A failed native send fails only this request, and the loop keeps
                                // forwarding.
                                pendingResponses.remove(request.id)?.completable?.completeExceptionally(e)
                            }
                        }
                    } catch (_: CancellationException) {
                        // Close is skipped if detaching has already cleared or replaced
                        // nativePointer. For example, if the shared scope is cancelled while the
                        // pointer still equals nativeCppClass, this job closes it.
                        if (nativePointer == nativeCppClass)
                        {
                            nativeClose(nativePointer)
                            nativePointer = 0L
                        }
                    }
                }
            } else {
                if (nativePointer == 0L) {
                    throw IllegalStateException("Not attached to a native stream")
                }
                attachJob?.cancel()
                attachJob = null
                nativePointer = 0L
                // The map is copied and cleared first, so it is already empty when the waiters
                // resume with the detach error.
                val pendingResponses0 = pendingResponses.toMutableMap()
                pendingResponses.clear()
                pendingResponses0.values.forEach {
                    it.completable.completeExceptionally(
                        IllegalStateException("Stream detached before response was received")
                    )
                }
            }
        }

        @JNI
        private fun nativeOnResponse(id: Long, response: Response) {
            // A response for an id that is unknown or was already failed by a detach is dropped.
            pendingResponses.remove(id)?.completable?.complete(response)
        }

        @JNI
        private fun nativeOnResponseException(id: Long, exception: Throwable) {
            pendingResponses.remove(id)?.completable?.completeExceptionally(exception)
        }

        @JNI
        override fun close() {
            // Once the channel is closed, later send calls throw, and the attach loop ends after
            // the channel drains.
            events.close()
        }

        /**
         * A pointer still attached when this object is collected is reported as leaked.
         */
        protected fun finalize() {
            if (nativePointer != 0L)
                FinalizerPointerPool.reportLeakedPointerFromFinalizer(nativePointer)
        }

        /**
         * Suspends twice: first until the attach job takes the request, then until native code
         * reports the result for this id.
         */
        override suspend fun send(event: Event): Response {
            val id = idCounter.getAndIncrement()
            val completable = CompletableDeferred<Response>()
            val request = Request(id, event, completable)
            events.send(request)
            return completable.await()
        }

        external private fun nativeClose(nativeCppClass: Long)

        external private fun nativeSend(nativeCppClass: Long, id: Long, event: Event)
    }

    @JNI
    override fun <Event : Any, Response : Any> createSendStream(): SendStream<Event, Response> {
        return JniSendStreamImpl(scope)
    }

    override val coroutineContext: CoroutineContext
        get() = mainDispatcher

    /**
     * Cancelling the shared scope ends the jobs of every stream created by this instance and by
     * the shared one.
     */
    override fun close() {
        scope.cancel()
        mainDispatcher.cancel()
    }

    companion object {
        /**
         * Native code fills this during System.loadLibrary through notifyExceptionDuringJvmOnLoad,
         * and loadNativeLibrary consumes it.
         */
        private var jvmOnLoadException: Throwable? = null
        val shared = JniImpl()
        private val log = Log("Jni")
        private val mainDispatcher = Dispatchers.Main
        private val scope = CoroutineScope(mainDispatcher)

        /**
         * The dispatcher of the thread native code runs on; the same one as [coroutineContext].
         */
        val contextDispatcher: CoroutineContext get() = mainDispatcher

        /**
         * Throws if loading fails or if the load hook reported an exception, and the hook's
         * exception takes priority. For example, if the hook reports an error and loadLibrary also
         * throws, the hook's error is the one rethrown.
         */
        fun loadNativeLibrary() {
            // Cleared first, so an exception left over from an earlier attempt cannot surface
            // here.
            jvmOnLoadException = null

            log.debug("Loading library...")

            try {
                System.loadLibrary("softphone")
            } catch (e: Throwable) {
                // Prefer the exception reported from JVM_OnLoad over the one from the library load.
                val savedException = jvmOnLoadException
                jvmOnLoadException = null

                when {
                    savedException != null -> throw savedException
                    else -> throw e
                }
            }

            // Potentially throw exception thrown from JVM_OnLoad
            jvmOnLoadException?.let { throw it.also { jvmOnLoadException = null } }

            // The SDK values are read only after the library has loaded.
            val buildVersion = SDK.build
            val debugBuild = SDK.debug
            val debugString = if (debugBuild) " (debug)" else ""
            log.info("Loaded %s %d%s", SDK.cpuVersion, buildVersion, debugString)
        }

        @JNI
        @JvmStatic
        private fun notifyExceptionDuringJvmOnLoad(throwable: Throwable) {
            jvmOnLoadException = throwable
        }
    }


}
