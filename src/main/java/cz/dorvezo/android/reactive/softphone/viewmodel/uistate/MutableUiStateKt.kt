/*
 * Infix helper that pairs a flow with a State update, e.g. flow bindTo { copy(x = it) }.
 */
package cz.dorvezo.android.reactive.softphone.viewmodel.uistate

import cz.dorvezo.commons.MappedDataclassBinding
import kotlinx.coroutines.flow.Flow

internal infix fun <State, Value> Flow<Value>.bindTo(
    update: State.(Value) -> State
): MappedDataclassBinding<State, Value> = MappedDataclassBinding(this, update)
