/*
 * Property delegate that runs the getter on every read, never caching.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.content

import kotlin.reflect.KProperty

class Bound<T>(private val getter: () -> T) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = getter()
}
