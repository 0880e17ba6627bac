/*
 * Holds a view model's UI state on top of MappedDataclass and exposes it as a read-only StateFlow.
 */
package cz.dorvezo.android.reactive.softphone.viewmodel.uistate

import cz.dorvezo.commons.MappedDataclass
import cz.dorvezo.commons.MappedDataclassBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Post UI state for the view model and assign it dependencies from other flows.
 */
class MutableUiState<State> internal constructor(
    coroutineScope: CoroutineScope,
    initialUiState: State
) : MappedDataclass<State>(coroutineScope, initialUiState) {
    /**
     * Callers get only the StateFlow type, which has no setter for its value.
     */
    fun asUiState(): StateFlow<State> = this.asState()

    companion object {
        internal fun <State> construct(
            coroutineScope: CoroutineScope,
            initialUiState: State,
            binders: List<MappedDataclassBinding<State, *>>
        ): MutableUiState<State> {
            return MutableUiState<State>(
                coroutineScope = coroutineScope,
                initialUiState = initialUiState
            ).apply {
                // Binders are attached only after the constructor has set the initial state, so
                // the returned instance is already bound.
                bindToBinders(binders)
            }
        }
    }
}
