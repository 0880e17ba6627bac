package cz.dorvezo.ali.sm

import android.content.Context
import android.content.ContextWrapper
import cz.dorvezo.ali.Log
import cz.dorvezo.commons.Disposable

/**
 * Base of service implementations. A service is a [ContextWrapper] whose base context is attached
 * when its manager starts. Start order: attach context, [acquireDependencies] (all services),
 * [onServiceStarted] (all services). On stop: [onServiceStopped], then everything registered
 * through [disposeWhenStopped] is disposed (last registered first).
 */
abstract class ServiceImpl<Base> : ContextWrapper(null) {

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
    }

    internal fun performStart() {
        onServiceStarted()
        isStarted = true
    }

    internal fun performStop() {
        try {
            if (isStarted) onServiceStopped()
        } finally {
            isStarted = false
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
