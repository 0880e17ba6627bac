/*
 * Map-backed mutable implementation of ContactProperties, holding at most one property per class
 * key.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

import kotlin.reflect.KClass

data class MutableContactProperties(
    private val propsMap: MutableMap<KClass<out ContactProperty>, ContactProperty> = mutableMapOf()
) : ContactProperties {
    companion object {
        /**
         * Keys come from each runtime class; when two arguments share a class, the later one wins.
         */
        fun of(vararg properties: ContactProperty) = MutableContactProperties(properties.associateBy { it::class }.toMutableMap())
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ContactProperty> getProperty(key: KClass<T>): T? = propsMap[key] as? T
    /**
     * Returns a new list copy in the map's iteration order, so later puts do not change it.
     */
    override val properties: List<ContactProperty> get() = propsMap.values.toList()

    fun <T : ContactProperty> putProperty(property: Pair<KClass<T>, T>) {
        // Replaces any property already stored under the same class.
        propsMap[property.first] = property.second
    }
}
