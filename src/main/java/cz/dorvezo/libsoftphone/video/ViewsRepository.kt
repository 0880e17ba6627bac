package cz.dorvezo.libsoftphone.video

import cz.dorvezo.ali.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoLogProvider

internal class ViewsRepository {
    companion object {
        private val LOG: Log = VideoLogProvider.createLog(ViewsRepository::class.java)
    }

    private var context: EglBase.Context? = null

    // Mutex protecting access to the `views` list, as that is accessed from multiple coroutines and threads
    private val viewsMutex = Mutex()

    // List of views managed by this repository. It is protected using the viewsMutex mutex.
    private val views = mutableListOf<SurfaceViewRenderer>()

    // List of views added before the repository received an EGL context. Once it is initialized,
    // all the views from this list are added to the views list
    private val pendingViews = mutableListOf<SurfaceViewRenderer>()

    // StateFlow of mirroring state. It is null while no mirroring has been set
    private val mirroring = MutableStateFlow<Boolean?>(null)

    // Event channel carrying commands that have to run sequentially.
    private val eventChannel = Channel<ViewsRepositoryEvent>(capacity = Channel.UNLIMITED)

    // Main coroutine scope, executed on the main thread. This is where the events from the event channel are processed.
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Coroutine scope used when releasing the repository, executed on IO pool.
    private val unregisterViewsCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Coroutine scope launched when updating mirroring state of views, executed on IO pool.
    private val updateMirroringCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        // Coroutine applying the mirroring state to all views whenever it is set
        updateMirroringCoroutineScope.launch {
            // StateFlow is conflated, so rapid changes may apply only the latest value.
            mirroring.filterNotNull().collect { mirroring ->
                val viewsCopy = mutableListOf<SurfaceViewRenderer>()
                // Copying under the lock lets setMirror run without holding viewsMutex, so onFrame
                // is not held up meanwhile.
                viewsMutex.withLock {
                    viewsCopy.addAll(views)
                }
                viewsCopy.forEach { view -> view.setMirror(mirroring) }
            }
        }

        // Coroutine processing our event channel
        mainCoroutineScope.launch {
            for (event in eventChannel) {
                // Every "Unchecked" handler runs under viewsMutex and one event at a time, in the
                // order sent.
                viewsMutex.withLock {
                    when (event) {
                        is ViewsRepositoryEvent.Initialize -> initializeUnchecked(event)
                        is ViewsRepositoryEvent.AddView -> addViewUnchecked(event)
                        is ViewsRepositoryEvent.RemoveView -> removeViewUnchecked(event)
                        ViewsRepositoryEvent.ClearImage -> clearImageUnchecked()
                    }
                }
            }
        }
    }

    private sealed interface ViewsRepositoryEvent {
        data class Initialize(val context: EglBase.Context) : ViewsRepositoryEvent
        data class AddView(val view: SurfaceViewRenderer) : ViewsRepositoryEvent
        data class RemoveView(val view: SurfaceViewRenderer) : ViewsRepositoryEvent
        object ClearImage : ViewsRepositoryEvent
    }

    fun initialize(newContext: EglBase.Context) {
        // With an UNLIMITED channel, trySend does not fail for lack of capacity. The event runs
        // later on the main thread.
        eventChannel.trySend(ViewsRepositoryEvent.Initialize(newContext))
    }

    fun addView(view: SurfaceViewRenderer) {
        eventChannel.trySend(ViewsRepositoryEvent.AddView(view))
    }

    fun removeView(view: SurfaceViewRenderer) {
        eventChannel.trySend(ViewsRepositoryEvent.RemoveView(view))
    }

    fun clearImage() {
        eventChannel.trySend(ViewsRepositoryEvent.ClearImage)
    }

    fun onFrame(frame: VideoFrame) {
        // A frame is dropped rather than blocking the caller while an event or a mirroring copy
        // holds the lock.
        val acquired = tryWithSpinLock(viewsMutex, 1000) {
            views.forEach { view -> view.onFrame(frame) }
        }
        if (!acquired) {
            LOG.warning("ViewsRepository.onFrame: could not acquire viewsMutex, dropping frame")
        }
    }

    fun release() {
        LOG.debug("Releasing views repository")

        // Null is filtered out by the collector, and views added later get no mirroring call until
        // setMirroring is called again.
        mirroring.value = null

        // Blocks the calling thread until the lock is free, so any event being processed finishes
        // before the views are released.
        runBlocking(unregisterViewsCoroutineScope.coroutineContext) {
            viewsMutex.withLock {
                // The repository is released synchronously, before this method returns.
                releaseRepositoryUnchecked()
            }
        }

        LOG.debug("Views repository released")
    }

    fun setMirroring(shouldMirror: Boolean) {
        LOG.debug("Setting mirroring to %b for all views", shouldMirror)

        this.mirroring.value = shouldMirror

        LOG.debug("Mirroring set to %b for all views", shouldMirror)
    }

    private fun initializeUnchecked(event: ViewsRepositoryEvent.Initialize) {
        LOG.debug("Initializing views repository with new EGL context: %s", event.context)

        // A second Initialize first releases views bound to the old context, then re-adds them
        // below through pendingViews.
        if (context != null) {
            releaseRepositoryUnchecked()
        }

        context = event.context

        views.isEmpty()

        // Add all the pending views to the repository, now that a context is available
        pendingViews.forEach { view ->
            addViewToRepositoryUnchecked(view, event.context)
        }
        pendingViews.clear()

        LOG.debug("Views repository initialized with new EGL context: %s", event.context)
    }

    private fun addViewUnchecked(event: ViewsRepositoryEvent.AddView) {
        LOG.debug("Adding view to repository: %s", event.view)

        context?.let { context ->
            addViewToRepositoryUnchecked(event.view, context)
            // Returns from addViewUnchecked, so an initialized view is never also left pending.
            return
        }

        // If context was not yet acquired, add the view to the list of pending views, that will
        // be added to views after getting the context
        if (!pendingViews.contains(event.view)) {
            pendingViews.add(event.view)
        }
    }

    private fun removeViewUnchecked(event: ViewsRepositoryEvent.RemoveView) {
        LOG.debug("Removing view from repository: %s", event.view)

        // Views still pending were never initialized, so they are dropped without release.
        if (!views.remove(event.view)) {
            pendingViews.remove(event.view)
        } else {
            // Only views that were initialized are released
            event.view.release()
            return
        }

        LOG.debug("View removed from repository: %s", event.view)
    }

    private fun clearImageUnchecked() {
        LOG.debug("Clearing images from all views")

        views.forEach { view -> view.clearImage() }

        LOG.debug("Images cleared from all views")
    }

    private fun addViewToRepositoryUnchecked(view: SurfaceViewRenderer, context: EglBase.Context) {
        // The contains check stops a view being initialized twice when AddView is sent more than
        // once.
        if (!views.contains(view)) {
            views.add(view)
            view.init(context, null)

            // The collector only reacts to changes of the value, so a view added after mirroring
            // was set would otherwise never get it.
            mirroring.value?.let { mirroring ->
                updateMirroringCoroutineScope.launch {
                    view.setMirror(mirroring)
                }
            }
        }
    }

    /**
     * Released views go back to pendingViews, so the next Initialize re-initializes them with the
     * new context. The caller must hold viewsMutex.
     */
    private fun releaseRepositoryUnchecked() {
        views.forEach { view ->
            view.clearImage()
            view.release()
            pendingViews.add(view)
        }

        views.clear()

        context = null
    }

    // Tries to acquire the mutex without suspending, yielding the thread between attempts,
    // and gives up after the given number of failed attempts.
    private fun tryWithSpinLock(mutex: Mutex, iterations: Int, action: () -> Unit): Boolean {
        var repetitions = 0

        while (true) {
            if (mutex.tryLock()) {
                return try {
                    action()
                    true
                } finally {
                    mutex.unlock()
                }
            } else {
                repetitions++
                if (repetitions > iterations) {
                    return false
                }
                Thread.yield()
            }
        }
    }
}
