package cz.dorvezo.ali.sm

interface MutableServiceManager<Base, Impl : ServiceImpl<Base>> : ServiceManager<Base> {
    /**
     * Registers [service] as the implementation of [serviceClass].
     * @throws ServiceRegistrationException when registration is no longer possible.
     */
    fun <T : Base> register(serviceClass: Class<T>, service: Impl)
}
