/*
 * Forwards only true values to a Boolean collector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class FilterTrueCollector(
	private val collector: FlowCollector<Boolean>
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Throws on non-Boolean or null input; after this line, value is smart-cast to Boolean.
		value as Boolean
		if (value) {
			collector.emit(value)
		}
	}
}
