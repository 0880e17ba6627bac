package cz.dorvezo.ali.sm

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cz.dorvezo.ali.Log
import cz.dorvezo.commons.Disposable

/**
 * Base of service implementations. A service is a [ContextWrapper] whose base context is attached
 * when its manager starts. Start order: attach context, [acquireDependencies] (all services),
 * [onServiceStarted] (all services). On stop: [onServiceStopped], then everything registered
 * through [disposeWhenStopped] is disposed (last registered first).
 *
 * A service is also a [LifecycleOwner]: CREATED once attached, RESUMED once started and DESTROYED
 * when stopped, so work launched in its lifecycleScope ends with the service. Services start and
 * stop on whatever thread their manager runs on, so the registry does not check for the main
 * thread.
 */
abstract class ServiceImpl<Base> : ContextWrapper(null), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private val onStopDisposer = ArrayList<Disposable>()

    @Volatile
    var isStarted: Boolean = false
        private set

    /**
     * Called once, before [onServiceStarted]; look other services up here.
     */
    open fun acquireDependencies(resolver: ServiceResolver<Base>) = Unit

    open fun onServiceStarted() = Unit

    open fun onServiceStopped() = Unit

    /**
     * The item is disposed when this service stops.
     */
    protected fun disposeWhenStopped(item: Disposable) {
        synchronized(onStopDisposer) {
            onStopDisposer.add(item)
        }
    }

    internal fun performAttach(context: Context) {
        if (baseContext == null) attachBaseContext(context)
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    internal fun performStart() {
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
        onServiceStarted()
        isStarted = true
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    internal fun performStop() {
        try {
            if (isStarted) onServiceStopped()
        } finally {
            isStarted = false
            if (lifecycleRegistry.currentState != Lifecycle.State.INITIALIZED) {
                lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            }
            val items = synchronized(onStopDisposer) {
                onStopDisposer.toList().also { onStopDisposer.clear() }
            }
            for (item in items.asReversed()) {
                try {
                    item.dispose()
                } catch (t: Throwable) {
                    LOG.error("Failed to dispose %s of %s: %s", item, javaClass.simpleName, t)
                }
            }
        }
    }

    private companion object {
        private val LOG = Log(ServiceImpl::class.java)
    }
}
