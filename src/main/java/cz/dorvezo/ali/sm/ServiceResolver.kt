package cz.dorvezo.ali.sm

/**
 * Looks up a service of the family [Base] by its interface.
 */
interface ServiceResolver<Base> {
    @Throws(ServiceRetrievalException::class)
    fun <T : Base> getService(serviceClass: Class<T>): T
}
