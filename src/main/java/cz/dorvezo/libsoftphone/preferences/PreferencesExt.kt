/*
 * Extension functions that let a Key read its stored value from a repository, either as a Flow or
 * as the current value, and write or reset it through a controller's edit block.
 */
package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.libsoftphone.config.Key
import kotlinx.coroutines.flow.Flow

fun <T : Any?> Key<T>.getValue(repository: AndroidPreferencesRepository): Flow<T?> = repository.getValue(this)

fun <T : Any?> Key<T>.getCurrentValue(repository: AndroidPreferencesRepository) =
	repository.getCurrentValue(this)

suspend fun <T : Any?> Key<T>.setValue(controller: AndroidPreferencesController, value: T) {
	// this@setValue names the key, because inside the edit block a bare this is the block's
	// receiver.
	controller.edit { setValue(this@setValue, value) }
}

suspend fun <T : Any?> Key<T>.resetValue(controller: AndroidPreferencesController) {
	controller.edit { resetValueToDefault(this@resetValue) }
}
