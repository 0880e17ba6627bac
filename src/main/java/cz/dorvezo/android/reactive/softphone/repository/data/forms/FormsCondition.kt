/*
 * Condition exposed as a Flow of Booleans, so its value can change over time.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import kotlinx.coroutines.flow.Flow

interface FormsCondition {
	val flow: Flow<Boolean>
}
