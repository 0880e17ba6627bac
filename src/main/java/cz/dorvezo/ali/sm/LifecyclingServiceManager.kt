package cz.dorvezo.ali.sm

import android.content.Context
import cz.dorvezo.ali.Log

/**
 * Holds the services of one stage. Services are registered while [State.Registering];
 * [concludeRegistrationAndStart] attaches the context, lets every service acquire its
 * dependencies through [serviceResolver] and starts them in registration order; [release] stops
 * them in reverse order.
 */
class LifecyclingServiceManager<Base, Impl : ServiceImpl<Base>>(
    val serviceResolver: ServiceResolver<Base>,
) : MutableServiceManager<Base, Impl> {

    enum class State {
        Registering,
        Starting,
        Started,
        Released,
    }

    @Volatile
    var state: State = State.Registering
        private set

    private val services = LinkedHashMap<Class<*>, Impl>()

    override fun <T : Base> has(serviceClass: Class<T>): Boolean =
        state == State.Started && synchronized(services) { services.containsKey(serviceClass) }

    /**
     * The service, or null if it is not registered here or this stage has not started.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Base> get(serviceClass: Class<T>): T? {
        if (state != State.Started) return null
        return synchronized(services) { services[serviceClass] } as T?
    }

    /**
     * The service even while this stage is still starting (for dependency resolution), or null if
     * it is not registered here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Base> getInternal(serviceClass: Class<T>): T? {
        if (state == State.Released) return null
        return synchronized(services) { services[serviceClass] } as T?
    }

    override fun <T : Base> register(serviceClass: Class<T>, service: Impl) {
        if (!serviceClass.isInstance(service)) {
            throw ServiceRegistrationException("${service.javaClass.simpleName} does not implement ${serviceClass.simpleName}")
        }
        synchronized(services) {
            if (state != State.Registering) {
                throw ServiceRegistrationException("Cannot register ${serviceClass.simpleName} in state $state")
            }
            services[serviceClass] = service
        }
    }

    fun concludeRegistrationAndStart(context: Context) {
        val toStart = synchronized(services) {
            check(state == State.Registering) { "Cannot start in state $state" }
            state = State.Starting
            services.values.distinct()
        }
        LOG.debug("Starting %d services", toStart.size)
        toStart.forEach { it.performAttach(context) }
        toStart.forEach { it.acquireDependencies(serviceResolver) }
        toStart.forEach { it.performStart() }
        state = State.Started
    }

    fun release() {
        val toStop = synchronized(services) {
            if (state == State.Released) return
            state = State.Released
            services.values.distinct().also { services.clear() }
        }
        for (service in toStop.asReversed()) {
            try {
                service.performStop()
            } catch (t: Throwable) {
                LOG.error("Failed to stop %s: %s", service.javaClass.simpleName, t)
            }
        }
    }

    private companion object {
        private val LOG = Log(LifecyclingServiceManager::class.java)
    }
}
