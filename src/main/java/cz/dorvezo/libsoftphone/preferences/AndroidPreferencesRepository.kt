package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.libsoftphone.config.Key

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * getValue streams changes, while getCurrentValue reads once. keys maps native key names to raw,
 * possibly null, strings.
 */
interface AndroidPreferencesRepository {

    /**
     * Returns a flow with the values of the key passed as a argument.
     */
    fun <T> getValue(key: Key<T>): Flow<T?>

    /**
     * Returns the value of the key passed as a argument.
     */
    fun <T> getCurrentValue(key: Key<T>): T?

    /**
     * Contains all currently set keys for native.
     */
    val keys: StateFlow<Map<String, String?>>
}
