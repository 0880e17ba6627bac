package cz.dorvezo.startup

import android.content.Context

import kotlin.reflect.KClass

/**
 *  This interface can be used to hook a class which will add any number of services to the given
 *  [ServiceBundle] for registration.
 */
fun interface ServiceRegistrar {
    fun registerServices(
        context: Context,
        serviceBundle: ServiceBundle,
    )

    /**
     *  Represents a service bundle which can be used to register services into the app.
     */
    interface ServiceBundle {
        // Allows the form `Service::class { Impl() }` inside a bundle scope; it forwards to add
        // with the Java class.
        operator fun <T : ApplicationServices.Service, R> invoke(serviceClass: KClass<T>, service: () -> R)
            where R : ApplicationServices.ServiceImpl {
            add(serviceClass.java, service)
        }

        // The lambda defers construction; R must implement both the service interface and
        // ServiceImpl.
        fun <T : ApplicationServices.Service, R> add(
            serviceClass: Class<T>,
            service: () -> R,
        ): ServiceBundle where R : ApplicationServices.ServiceImpl
    }

    /**
     * Service binding represents an intention to register a service at a specific runtime level.
     */
    data class ServiceBinding<T : ApplicationServices.Service, R>(
        val runtimeLevel: ApplicationServices.RuntimeLevel,
        val serviceClass: Class<T>,
        val serviceInstance: () -> R,
    ) where R : ApplicationServices.ServiceImpl
}
