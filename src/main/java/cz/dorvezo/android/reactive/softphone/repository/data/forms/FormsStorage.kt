/*
 * Key-value store for form values: setValue returns a SaveResult directly and accepts null, while
 * getValue returns a Flow of nullable strings.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.Flow

interface FormsStorage {
	interface SaveResult {
		class Error(val message: TranslationRequest) : SaveResult
		data object Success : SaveResult
	}
	fun setValue(key: String, value: String?): SaveResult
	fun getValue(key: String): Flow<String?>
}
