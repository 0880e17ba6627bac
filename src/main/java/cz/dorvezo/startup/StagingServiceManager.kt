/*
 * Routes every service lookup and registration to one LifecyclingServiceManager per runtime level,
 * choosing the level from the ServiceRuntimeLevel annotation on the requested class. All per-level
 * managers are created up front in level order. Each one resolves its own dependencies back
 * through getInternal, so a service can depend on one from another level. initLevel concludes
 * registration and starts a single level's manager, and a failed lookup reports the highest level
 * started so far.
 */
package cz.dorvezo.startup

import android.content.Context

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.LifecyclingServiceManager
import cz.dorvezo.ali.sm.MutableServiceManager
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.ali.sm.ServiceRegistrationException
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.startup.ApplicationServices.RuntimeLevel

import java.util.SortedMap
import java.util.TreeMap

import kotlin.jvm.JvmStatic

/**
 * ServiceManager that can "stage" services into runtime levels.
 * Each service belongs to the runtime level marked by its [ServiceRuntimeLevel] annotation.
 */
class StagingServiceManager<Base : ServiceBase<Base>, Impl : ServiceImpl<Base>>(
    private val context: Context,
) : MutableServiceManager<Base, Impl> {

    /**
     * Pairs the level derived for a class with the manager found for it; the manager is nullable
     * because it comes from a map lookup.
     */
    data class ServiceLocatorInfo<Base : ServiceBase<Base>, Impl : ServiceImpl<Base>>(
        val runtimeLevel: RuntimeLevel,
        val serviceManager: LifecyclingServiceManager<Base, Impl>?
    )

    /**
     * Determine the target runtime level using the [ServiceRuntimeLevel] annotation.
     *
     * @param serviceClass The class from which the target runtime level is derived.
     * @return The desired [RuntimeLevel] of the services in given service class.
     * @throws IllegalStateException if the class is not annotated with [ServiceRuntimeLevel].
     */
    companion object {
        private val LOG = Log(StagingServiceManager::class.java)

        @JvmStatic
        fun <Base : ServiceBase<Base>> getRuntimeLevel(serviceClass: Class<out Base>): RuntimeLevel {
            // Reads the annotation on every call; a missing annotation is an error, not a default
            // level.
            val annotation = serviceClass.getAnnotation(ServiceRuntimeLevel::class.java)
            return annotation?.value
                ?: throw IllegalStateException("Service ${serviceClass.simpleName} is not annotated with ServiceRuntimeLevel")
        }
    }

    /**
     * TreeMap orders levels by the enum's declaration order, which getCurrentRuntimeLevel relies
     * on.
     */
    private val managers: SortedMap<RuntimeLevel, LifecyclingServiceManager<Base, Impl>> =
        TreeMap<RuntimeLevel, LifecyclingServiceManager<Base, Impl>>().also {
            for (level in RuntimeLevel.values()) {
                // The resolver calls back into this manager, so a dependency is found at the level
                // of its own annotation rather than at the requester's level.
                val serviceManager = LifecyclingServiceManager<Base, Impl>(object : ServiceResolver<Base> {
                    override fun <T : Base> getService(serviceClass: Class<T>): T {
                        return this@StagingServiceManager.getInternal(serviceClass)
                    }
                })
                it[level] = serviceManager
            }
        }

    override fun <T : Base> has(serviceClass: Class<T>): Boolean {
        // A class without a ServiceRuntimeLevel annotation throws from here instead of returning
        // false.
        val serviceManager = getResponsibleServiceManager(serviceClass).serviceManager ?: return false
        return serviceManager.has(serviceClass)
    }

    override fun <T : Base> get(serviceClass: Class<T>): T {
        val info = getResponsibleServiceManager(serviceClass)
        return info.serviceManager
            ?.get(serviceClass)
            .orElseThrowAndJustDieInDebug {
                // The lambda runs only when the lookup yields null, so the current level is
                // computed only on failure.
                ServiceRetrievalException("${info.runtimeLevel} service ${serviceClass.simpleName} not found. Currently runtime level is ${getCurrentRuntimeLevel()}")
            }
    }

    /**
     * Gets the requested service through [LifecyclingServiceManager.getInternal] of its responsible runtime level.
     * @throws ServiceRetrievalException if the service is not available.
     */
    fun <T : Base> getInternal(serviceClass: Class<T>): T {
        val info = getResponsibleServiceManager(serviceClass)
        return info.serviceManager
            ?.getInternal(serviceClass)
            .orElseThrowAndJustDieInDebug {
                ServiceRetrievalException("${info.runtimeLevel} service ${serviceClass.simpleName} not found. Currently runtime level is ${getCurrentRuntimeLevel()}")
            }
    }

    override fun <T : Base> register(serviceClass: Class<T>, service: Impl) {
        val info = getResponsibleServiceManager(serviceClass)
        // The safe call yields Unit when a manager exists, so the null check catches only a
        // missing manager; any exception thrown inside register propagates unchanged.
        info.serviceManager
            ?.register(serviceClass, service)
            .orElseThrowAndJustDieInDebug {
                ServiceRegistrationException("Cannot register service ${serviceClass.simpleName} at runtime level ${info.runtimeLevel}")
            }
    }

    private fun <T : Base> getResponsibleServiceManager(
        serviceClass: Class<T>
    ): ServiceLocatorInfo<Base, Impl> {
        val runtimeLevel = getRuntimeLevel(serviceClass)
        val serviceManager = managers[runtimeLevel]
        return ServiceLocatorInfo(runtimeLevel, serviceManager)
    }

    fun initLevel(context: Context, level: RuntimeLevel) {
        LOG.debug("Initializing runtime level $level")
        // Every enum value was put into the map at construction, so this lookup does not fail for
        // a valid level.
        val manager: LifecyclingServiceManager<Base, Impl> = checkNotNull(managers[level])
        try {
            // On any failure the partially started manager is released before the error reaches
            // the caller.
            manager.concludeRegistrationAndStart(context)
        } catch (e: Throwable) {
            manager.release()
            throw e
        }
        LOG.debug("Runtime level $level initialized")
    }

    /**
     * Walks the levels in ascending order and keeps the last one whose manager is Started; for
     * example, with the first two levels started it returns the second, and it returns null when
     * none has started.
     */
    private fun getCurrentRuntimeLevel(): RuntimeLevel? =
        managers.entries
            .findLast { it.value.state == LifecyclingServiceManager.State.Started }
            ?.key

    /**
     * Returns the receiver when it is non-null; otherwise it builds and throws the supplied
     * exception.
     */
    private fun <T> T?.orElseThrowAndJustDieInDebug(exceptionProvider: () -> Throwable): T {
        if (this == null) {
            throw exceptionProvider()
        }
        return this
    }
}
