/*
 * Reads named Android system properties as string, boolean, int or long, either once as a nullable
 * value or as a StateFlow; the boolean, int and long flows hold non-null values.
 */
package cz.dorvezo.libsoftphone.support

import kotlinx.coroutines.flow.StateFlow

interface AndroidSystemProperties {
    fun getString(name: String): String?
    fun getStringFlow(name: String): StateFlow<String?>
    fun getBoolean(name: String): Boolean?
    fun getBooleanFlow(name: String): StateFlow<Boolean>
    fun getInt(name: String): Int?
    fun getIntFlow(name: String): StateFlow<Int>
    fun getLong(name: String): Long?
    fun getLongFlow(name: String): StateFlow<Long>
}
