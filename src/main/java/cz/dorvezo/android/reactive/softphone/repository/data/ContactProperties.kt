/*
 * Read-only view of contact properties; it is itself a ContactProperty, so collections can nest.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

import kotlin.reflect.KClass

interface ContactProperties : ContactProperty {
    val properties: List<ContactProperty>

    fun <T : ContactProperty> getProperty(key: KClass<T>): T?
}
