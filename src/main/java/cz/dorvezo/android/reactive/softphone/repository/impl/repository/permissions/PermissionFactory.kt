package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import kotlin.reflect.KClass

// Supplies permission instances keyed by their type
interface PermissionFactory {
    /**
     * Each key must match the type its provider returns; create casts unchecked, so a mismatch
     * only fails where the caller uses it.
     */
    val providers: Map<KClass<out AndroidPermission>, () -> AndroidPermission>

    // Creates a new instance from every provider
    fun createAll(): List<AndroidPermission> = providers.values.map { it() }

    // Creates a new instance of the given type, or null if no provider is registered for it
    @Suppress("UNCHECKED_CAST")
    fun <T : AndroidPermission> create(cls: KClass<T>): T? =
        providers[cls]?.let { it() as T? }
}
