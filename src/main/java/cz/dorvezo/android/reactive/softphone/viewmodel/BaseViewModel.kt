/*
 * Gives view models helpers that turn flows into state or shared flows bound to viewModelScope
 * under the whileUiSubscribed sharing policy, launch collectors there, and build mapped or mutable
 * UI state objects. Everything started through these helpers is cancelled when the view model is
 * cleared.
 */
package cz.dorvezo.android.reactive.softphone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.commons.MappedDataclass
import cz.dorvezo.commons.MappedDataclassBinding
import cz.dorvezo.commons.whileUiSubscribed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/**
 * Implements commonly used patterns
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * The initial value is computed synchronously from the source's current value, so the result
     * holds a valid value before anyone collects it; mapLatest cancels a running transform when a
     * newer value arrives.
     */
    protected fun <T, K> StateFlow<T>.mapState(scope: CoroutineScope, transform: (T) -> K): StateFlow<K> {
        return mapLatest { transform(it) }.stateIn(scope, whileUiSubscribed, transform(value))
    }

    /**
     * A caller-supplied initialValue is needed because a suspending transform cannot run
     * synchronously; it is shown until the first transformed value arrives.
     */
    protected fun <T, K> StateFlow<T>.mapState(scope: CoroutineScope, initialValue: K, transform: suspend (T) -> K): StateFlow<K> {
        return mapLatest { transform(it) }.stateIn(scope, whileUiSubscribed, initialValue)
    }

    protected fun <T, K> StateFlow<T>.mapState(transform: (T) -> K): StateFlow<K> {
        return mapState(viewModelScope, transform)
    }

    protected fun <T, K> StateFlow<T>.mapState(initialValue: K, transform: suspend (T) -> K): StateFlow<K> {
        return mapState(viewModelScope, initialValue, transform)
    }

    /**
     * Each call launches a new coroutine and returns no Job, so collection stops only when
     * viewModelScope is cancelled.
     */
    protected infix fun <T> Flow<T>.inScope(collector: FlowCollector<T>) {
        viewModelScope.launch {
            this@inScope.collect(collector)
        }
    }

    /** Same as [Flow.inScope], with the flow passed as the first argument. */
    @JvmName("inScopeOf")
    protected fun <T> inScope(flow: Flow<T>, collector: FlowCollector<T>) = flow.inScope(collector)

    protected fun <T> Flow<T>.toStateFlow(initialValue: T): StateFlow<T> {
        return stateIn(viewModelScope, whileUiSubscribed, initialValue)
    }

    /**
     * Replay is zero, so subscribers receive only values emitted after they subscribe.
     */
    protected fun <T> Flow<T>.toSharedFlow(): SharedFlow<T> {
        return shareIn(viewModelScope, whileUiSubscribed, 0)
    }

    protected fun <Dataclass> mappedDataclass(initialValue: Dataclass, vararg valueBindings: MappedDataclassBinding<Dataclass, *>): MappedDataclass<Dataclass> {
        return MappedDataclass.construct(viewModelScope, initialValue, valueBindings.toList())
    }

    protected fun <UiStateType> mutableUiState(initialValue: UiStateType, vararg valueBindings: MappedDataclassBinding<UiStateType, *>): MutableUiState<UiStateType> {
        return MutableUiState.construct(viewModelScope, initialValue, valueBindings.toList())
    }
}
