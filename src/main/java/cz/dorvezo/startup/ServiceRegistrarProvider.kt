/*
 * Collects service bindings from a ServiceRegistrar and hands them out grouped by runtime level.
 * The constructor runs the registrar against a private repository right away, and each binding is
 * tagged with the level read from its class annotation. getBindingsFor then filters that
 * repository into a fresh copy and returns its bindings as a set.
 */
package cz.dorvezo.startup

import android.content.Context

import cz.dorvezo.startup.ServiceRegistrar.ServiceBinding
import cz.dorvezo.startup.ServiceRegistrar.ServiceBundle

internal class ServiceRegistrarProvider(
    context: Context,
    serviceRegistrar: ServiceRegistrar,
) {

    private val serviceBundleRepository = ServiceBundleRepository()

    init {
        // Runs during construction, so getBindingsFor sees whatever the registrar added; an
        // unannotated service class makes this throw IllegalStateException out of the constructor.
        serviceRegistrar.registerServices(context, serviceBundleRepository)
    }

    fun getBindingsFor(runtimeLevel: ApplicationServices.RuntimeLevel) =
        serviceBundleRepository
            .filterRuntimeLevel(runtimeLevel)
            .getBindings()

    private class ServiceBundleRepository : ServiceBundle {

        // Keyed by service class, so adding the same class twice keeps only the last binding.
        private val mClassServiceBindings = mutableMapOf<Class<out ApplicationServices.Service>, ServiceBinding<*, *>>()

        override fun <T : ApplicationServices.Service, R> add(
            serviceClass: Class<T>,
            service: () -> R
        ): ServiceBundle where R : ApplicationServices.ServiceImpl {
            mClassServiceBindings[serviceClass] = ServiceBinding(
                StagingServiceManager.getRuntimeLevel(serviceClass),
                serviceClass,
                service
            )
            return this
        }

        private fun add(serviceBinding: ServiceBinding<*, *>) {
            mClassServiceBindings[serviceBinding.serviceClass] = serviceBinding
        }

        // Builds a new repository instead of mutating this one, which leaves the full registry
        // intact for later calls with other levels.
        fun filterRuntimeLevel(runtimeLevel: ApplicationServices.RuntimeLevel) =
            ServiceBundleRepository().apply {
                this@ServiceBundleRepository.mClassServiceBindings.values
                    .filter { it.runtimeLevel == runtimeLevel }
                    .forEach { add(it) }
            }

        fun getBindings() = mClassServiceBindings.values.toSet()
    }
}
