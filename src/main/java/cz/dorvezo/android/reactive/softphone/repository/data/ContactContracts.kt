/*
 * Type-keyed helpers over contact property maps, where each property is stored and found under its
 * exact class.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

import java.util.Optional
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Lookup is by exact class, so asking for a supertype does not find a stored subclass instance.
 */
inline fun <reified T : ContactProperty> ContactProperties.findProperty(): T? =
    getProperty(T::class)
inline fun <reified T : ContactProperty> ContactProperties.findOptProperty(): Optional<T> =
    Optional.ofNullable(getProperty(T::class))

inline fun <reified T : ContactProperty> ContactProperties.onProperty(block: (T) -> Unit) =
    getProperty(T::class)?.let { block(it) }

/**
 * True exactly when findProperty would return non-null.
 */
inline fun <reified T : ContactProperty> ContactProperties.hasProperty(): Boolean =
    Optional.ofNullable(getProperty(T::class)).isPresent

/**
 * The key is the static type T, so a property put through a supertype variable is stored under
 * that supertype, not its runtime class.
 */
inline fun <reified T : ContactProperty> MutableContactProperties.putProperty(property: T) =
    putProperty(T::class to property)

/**
 * Enables "val x: T? by props", where T comes from the declared property type.
 */
inline operator fun <reified T : ContactProperty> ContactProperties.getValue(
    thisRef: Any?,
    property: KProperty<*>
) = findProperty<T>()

// Each property is keyed by its runtime class so it can be looked up again by type.
@Suppress("UNCHECKED_CAST")
fun MutableContactProperties.putProperties(vararg properties: ContactProperty) {
    properties.forEach { putProperty((it::class as KClass<ContactProperty>) to it) }
}
