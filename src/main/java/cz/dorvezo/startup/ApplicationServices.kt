/*
 * Sets out how application services are looked up by class, how their readiness is checked, and
 * the three runtime levels in their declared order. While a ServiceImpl acquires its dependencies,
 * it subscribes to the startup lifecycle. It forwards each "services started" event and the SDK
 * load to hooks that do nothing unless overridden. The subscription is disposed when the service
 * stops.
 */
package cz.dorvezo.startup

import android.content.Context
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.libsoftphone.support.SDKServices

interface ApplicationServices {

    @Throws(RuntimeException::class)
    fun <T : Service> getService(serviceClass: Class<T>): T

    fun <T : Service> isServiceReady(serviceClass: Class<T>): Boolean

    interface Service : ServiceBase<Service>

    /**
     * ApplicationServicesRegistry walks values() in this order, so a reorder changes which
     * bindings are registered first.
     */
    enum class RuntimeLevel {
        Persistent,
        Init,
        Runtime,
    }

    abstract class ServiceImpl : cz.dorvezo.ali.sm.ServiceImpl<Service>() {

        override fun acquireDependencies(resolver: ServiceResolver<Service>) {
            // Forward the startup lifecycle events to this service's hooks until it is stopped.
            disposeWhenStopped(
                Embryo.startupHandler.lifecycle.observe(object : DefaultStartupLifecycleObserver {

                    override fun onPersistentServicesStarted(context: Context) =
                        this@ServiceImpl.onPersistentServicesStarted(resolver)

                    // Gets its resolver from the SDK service manager when the event fires, rather
                    // than using the resolver captured for this service.
                    override fun onSDKLoaded(context: Context) =
                        this@ServiceImpl
                            .onSDKServicesStarted(SDKServices.getLifecyclingServiceManagerUnsafe().serviceResolver)

                    override fun onInitServicesStarted(context: Context) =
                        this@ServiceImpl.onInitServicesStarted(resolver)

                    override fun onRuntimeServicesStarted(context: Context) =
                        this@ServiceImpl.onRuntimeServicesStarted(resolver)
                }),
            )
        }

        /**
         * The reified type lets a subclass write resolver<Foo>() in place of
         * getService(Foo::class.java).
         */
        inline operator fun <reified T : Service> ServiceResolver<Service>.invoke(): T =
            getService(T::class.java)

        protected open fun onPersistentServicesStarted(resolver: ServiceResolver<Service>) = Unit

        /**
         * Public, unlike the other hooks, which are protected.
         */
        open fun onSDKServicesStarted(resolver: ServiceResolver<SDKServices.Service>) = Unit

        protected open fun onInitServicesStarted(resolver: ServiceResolver<Service>) = Unit

        protected open fun onRuntimeServicesStarted(resolver: ServiceResolver<Service>) = Unit
    }
}
