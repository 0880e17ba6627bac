package cz.dorvezo.startup

import android.content.Context

/**
 * Application services registered level by level from the component factory's
 * service registrar and managed by a staging service manager.
 */
class ApplicationServicesRegistry(
    private val context: Context,
    componentFactory: ComponentFactory,
) : ApplicationServices {

    /**
     * This is null when the factory has no service registrar. In that case initLevel registers
     * nothing and only advances the manager.
     */
    private val serviceRegistrarProvider by lazy {
        componentFactory.serviceRegistrar?.let { factory -> ServiceRegistrarProvider(context, factory) }
    }

    private val stagingServiceManager =
        StagingServiceManager<ApplicationServices.Service, ApplicationServices.ServiceImpl>(context)

    @Throws(RuntimeException::class)
    override fun <T : ApplicationServices.Service> getService(serviceClass: Class<T>): T =
        stagingServiceManager.get(serviceClass)

    override fun <T : ApplicationServices.Service> isServiceReady(serviceClass: Class<T>): Boolean =
        stagingServiceManager.has(serviceClass)

    /**
     * The bindings of every level are registered before the first level is initialized, each in the
     * manager of its own level, so a service may depend on a service of a later level. Each binding
     * supplies a fresh instance through serviceInstance().
     */
    private val registration by lazy {
        ApplicationServices.RuntimeLevel.values().forEach { level ->
            serviceRegistrarProvider?.getBindingsFor(level)?.forEach { binding ->
                stagingServiceManager.register(binding.serviceClass, binding.serviceInstance())
            }
        }
    }

    fun initLevel(level: ApplicationServices.RuntimeLevel) {
        registration
        stagingServiceManager.initLevel(context, level)
    }
}
