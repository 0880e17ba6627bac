package cz.dorvezo.libsoftphone.support

import android.content.Context
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.LifecyclingServiceManager
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.ali.sm.ServiceManager
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.badge.BadgeService
import cz.dorvezo.libsoftphone.badge.BadgeServiceImpl
import cz.dorvezo.libsoftphone.call.CallRedirectionManager
import cz.dorvezo.libsoftphone.call.CallRedirectionManagerImpl
import cz.dorvezo.libsoftphone.call.GSMCallsService
import cz.dorvezo.libsoftphone.call.GSMCallsServiceImpl
import cz.dorvezo.libsoftphone.dnd.DnDService
import cz.dorvezo.libsoftphone.dnd.DnDServiceImpl
import cz.dorvezo.libsoftphone.internal.location.LocationStateManager
import cz.dorvezo.libsoftphone.internal.location.LocationStateManagerImpl
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService
import cz.dorvezo.libsoftphone.internal.service.SmartLinkServiceImpl
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsService
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsServiceImpl
import cz.dorvezo.libsoftphone.internal.service.registration.RegistrationService
import cz.dorvezo.libsoftphone.internal.service.registration.RegistrationServiceImpl
import cz.dorvezo.libsoftphone.support.service.AssetService
import cz.dorvezo.libsoftphone.support.service.AssetServiceImpl
import cz.dorvezo.libsoftphone.support.service.LocaleService
import cz.dorvezo.libsoftphone.support.service.LocaleServiceImpl
import cz.dorvezo.libsoftphone.tracking.TrackingService
import java.util.function.Consumer

/**
 * Registry of the SDK-level services. The app adds its own services through [registerServices]
 * before [init]; [init] adds the SDK defaults for anything not registered and starts them all.
 */
object SDKServices {

    /**
     * Base of all SDK services.
     */
    interface Service : ServiceBase<Service>

    /**
     * Registration scope handed to [registerServices].
     */
    interface Registry {
        fun <T : Service> register(serviceClass: Class<T>, factory: () -> ServiceImpl<Service>)
    }

    private val LOG = Log(SDKServices::class.java)

    private val factories = LinkedHashMap<Class<out Service>, () -> ServiceImpl<Service>>()
    private val readyCallbacks = ArrayList<Consumer<ServiceManager<Service>>>()

    @Volatile
    private var manager: LifecyclingServiceManager<Service, ServiceImpl<Service>>? = null

    private val registry = object : Registry {
        override fun <T : Service> register(serviceClass: Class<T>, factory: () -> ServiceImpl<Service>) {
            synchronized(this@SDKServices) {
                val current = manager
                if (current != null) {
                    // Registration is closed once the services are started.
                    LOG.warning("SDK services already started, ignoring %s", serviceClass.simpleName)
                } else {
                    factories[serviceClass] = factory
                }
            }
        }
    }

    /**
     * Adds services to the registry. A later registration for the same class replaces the earlier one.
     */
    @JvmStatic
    fun registerServices(block: (Registry) -> Unit) {
        block(registry)
    }

    /**
     * Creates every registered service, plus the SDK defaults, and starts them.
     * Callers waiting in [notifyServicesReady] are told afterwards. A second call does nothing.
     */
    @JvmStatic
    fun init(context: Context) {
        val started: LifecyclingServiceManager<Service, ServiceImpl<Service>>
        val callbacks: List<Consumer<ServiceManager<Service>>>
        synchronized(this) {
            if (manager != null) return
            addDefault(TrackingService::class.java) { TrackingService.Unsupported() }
            addDefault(LocaleService::class.java) { LocaleServiceImpl() }
            addDefault(AssetService::class.java) { AssetServiceImpl() }
            addDefault(GSMCallsService::class.java) { GSMCallsServiceImpl.create() }
            addDefault(SmartLinkService::class.java) { SmartLinkServiceImpl() }
            addDefault(DeviceCharacteristicsService::class.java) { DeviceCharacteristicsServiceImpl() }
            addDefault(BadgeService::class.java) { BadgeServiceImpl() }
            addDefault(DnDService::class.java) { DnDServiceImpl() }
            addDefault(CallRedirectionManager::class.java) { CallRedirectionManagerImpl() }
            addDefault(LocationStateManager::class.java) { LocationStateManagerImpl() }
            addDefault(RegistrationService::class.java) { RegistrationServiceImpl() }

            lateinit var created: LifecyclingServiceManager<Service, ServiceImpl<Service>>
            created = LifecyclingServiceManager(object : ServiceResolver<Service> {
                override fun <T : Service> getService(serviceClass: Class<T>): T =
                    created.getInternal(serviceClass)
                        ?: throw ServiceRetrievalException("SDK service ${serviceClass.simpleName} not found")
            })
            for ((serviceClass, factory) in factories) {
                @Suppress("UNCHECKED_CAST")
                created.register(serviceClass as Class<Service>, factory())
            }
            factories.clear()
            created.concludeRegistrationAndStart(context)
            manager = created
            started = created
            callbacks = ArrayList(readyCallbacks)
            readyCallbacks.clear()
        }
        LOG.info("SDK services started")
        callbacks.forEach { it.accept(started) }
    }

    private fun <T : Service> addDefault(serviceClass: Class<T>, factory: () -> ServiceImpl<Service>) {
        if (!factories.containsKey(serviceClass)) {
            factories[serviceClass] = factory
        }
    }

    /**
     * Calls [callback] with the service manager once the services are started, at once when they
     * already are. Disposing the result drops a callback that has not run yet.
     */
    @JvmStatic
    fun notifyServicesReady(callback: Consumer<ServiceManager<Service>>): Disposable {
        val current = synchronized(this) {
            manager ?: run {
                readyCallbacks.add(callback)
                null
            }
        }
        if (current != null) {
            callback.accept(current)
            return Disposable.disposed()
        }
        return Disposable.fromRunnable { synchronized(this) { readyCallbacks.remove(callback) } }
    }

    /**
     * @throws ServiceRetrievalException when the services are not started or the service is unknown.
     */
    @JvmStatic
    fun <T : Service> get(serviceClass: Class<T>): T {
        val current = manager ?: throw ServiceRetrievalException("SDK services are not started yet")
        return current.get(serviceClass)
            ?: throw ServiceRetrievalException("SDK service ${serviceClass.simpleName} not found")
    }

    /**
     * The started manager; throws when the services are not started.
     */
    @JvmStatic
    fun getLifecyclingServiceManagerUnsafe(): LifecyclingServiceManager<Service, ServiceImpl<Service>> =
        checkNotNull(manager) { "SDK services are not started yet" }
}
