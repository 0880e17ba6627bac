/*
 * Implements the factory contract on top of a list of check classes. Subclasses supply the classes
 * and how to instantiate one, and every lookup goes through that list.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.capabilities

import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import cz.dorvezo.android.reactive.softphone.repository.capabilities.factory.CapabilityCheckFactory

import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

/**
 * Helper to create capability checks using reflection.
 */
abstract class CapabilityCheckReflectionFactory : CapabilityCheckFactory {

    /**
     * Determines which capabilities are implemented and can be created.
     */
    abstract val implementations: List<KClass<out CapabilityCheck>>

    /**
     * Builds one check from a class taken from implementations.
     */
    abstract fun createInstance(cls: KClass<out CapabilityCheck>): CapabilityCheck

    /**
     * Order matters: the first listed class that equals the requested type or is a subtype of it
     * wins. If none matches, the result is null.
     */
    override fun create(cls: KClass<out CapabilityCheck>): CapabilityCheck? =
        implementations.firstOrNull { kc -> kc.isSubclassOf(cls) }?.let(::createInstance)

    override fun createAll(): List<CapabilityCheck> = implementations.map(::createInstance)
}
