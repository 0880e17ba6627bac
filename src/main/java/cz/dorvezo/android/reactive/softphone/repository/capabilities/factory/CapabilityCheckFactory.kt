package cz.dorvezo.android.reactive.softphone.repository.capabilities.factory

import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import kotlin.reflect.KClass

/**
 * Creates [CapabilityCheck] instances on demand.
 */
interface CapabilityCheckFactory {

    /**
     * @return An instance of the class [type].
     */
    fun create(type: KClass<out CapabilityCheck>): CapabilityCheck?

    /**
     * @return All checks provided by the implementation.
     *
     * @see [create]
     */
    fun createAll(): List<CapabilityCheck>
}
