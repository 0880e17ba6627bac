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
     * Bindings are registered before the level is initialized, so they take part in that level.
     * Each binding supplies a fresh instance through serviceInstance().
     */
    fun initLevel(level: ApplicationServices.RuntimeLevel) {
        serviceRegistrarProvider?.getBindingsFor(level)?.forEach { binding ->
            stagingServiceManager.register(binding.serviceClass, binding.serviceInstance())
        }
        stagingServiceManager.initLevel(context, level)
    }
}
