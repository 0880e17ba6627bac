package cz.dorvezo.ali.sm

/**
 * Read access to registered services.
 */
interface ServiceManager<Base> {
    fun <T : Base> has(serviceClass: Class<T>): Boolean

    /**
     * The service, or null when it is not available (implementations may throw [ServiceRetrievalException] instead).
     */
    operator fun <T : Base> get(serviceClass: Class<T>): T?
}
