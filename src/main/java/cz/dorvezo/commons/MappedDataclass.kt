package cz.dorvezo.commons

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * This class holds Dataclass instance within mutable Flow, and implements
 * asState function to make this internal mutable state read only.
 *
 * It also allows binding of MappedDataclass to Flows, that is if a Flow emits
 * a value, the internal state is mapped with respect to updateFunction and
 * newly updated Dataclass continues to be stored in the internal mutable
 * state.
 *
 * It is designed for use in things like ViewModel or Settings classes, that
 * need to have their own state and also read updates from some external
 * source. It is safe to update MappedDataclass's Dataclass value
 * concurrently - (from external and internal source) - updateFunction may be
 * called multiple times, but always for most up to date Dataclass, so that
 * intermediary updates are not lost.
 */
open class MappedDataclass<Dataclass> protected constructor(
    protected val coroutineScope: CoroutineScope,
    initialState: Dataclass
) {
    /**
     * Creates the state of the MappedDataclass, binding the inner mutable
     * state to given Flows as specified by applied bindTo.
     *
     * @param initialState - Initial state of the MappedDataclass
     * @param binders - Bindings of MappedDataclass to Flows which update it
     *
     * @return constructed MappedDataclass
     */
    companion object {
        /**
         * Bindings start collecting only after the instance is fully built, so the initial state
         * is already in place when the first flow emits.
         */
        fun <Dataclass> construct(
            coroutineScope: CoroutineScope,
            initialState: Dataclass,
            binders: List<MappedDataclassBinding<Dataclass, *>>
        ): MappedDataclass<Dataclass> {
            // The constructor is protected; this factory is how outside code gets an instance that
            // is already bound.
            val dataclass = MappedDataclass(coroutineScope, initialState)
            dataclass.bindToBinders(binders)
            return dataclass
        }
    }

    /**
     * Internal mutable state of the MappedDataclass, which holds inner
     * Dataclass value of MappedDataclass
     */
    protected val mutableDataclass = MutableStateFlow(initialState)

    /**
     * StateFlow based on the internal MutableStateFlow which can be then
     * subscribed to.
     */
    fun asState(): StateFlow<Dataclass> = mutableDataclass.asStateFlow()

    /**
     * Updates implied Dataclass by function.
     *
     * @param function - Function which updates the inner Dataclass
     * before new value is set to the inner state
     */
    fun update(function: Dataclass.(Dataclass) -> Dataclass) {
        // MutableStateFlow.update retries with compare-and-set when another writer wins, so
        // function may run several times for one call and should have no side effects.
        mutableDataclass.update { it.function(it) }
    }

    /**
     * Value of the inner state of the MappedDataclass
     */
    val value: Dataclass
        get() = mutableDataclass.value

    /**
     * Binds internal state of the MappedDataclass to the Flows specified by
     * usage of bindTo extension function
     *
     * @param binders - List of binders, to bind the state to.
     */
    protected fun bindToBinders(binders: List<MappedDataclassBinding<Dataclass, *>>) {
        // Each binder gets its own coroutine. With an empty list the state changes only through
        // update.
        for (binder in binders) {
            applyBinding(binder)
        }
    }

    /**
     * Parses the given binding of the MappedDataclass to specific Flow. When
     * the flow produces new value, the update is applied to MappedDataclass
     * with the specific updateFunction.
     *
     * @param binding - By bindTo extension made binding, see bindTo.
     */
    protected fun <R> applyBinding(binding: MappedDataclassBinding<Dataclass, R>) {
        // Collection lives as long as coroutineScope, so cancelling that scope stops every
        // binding. An exception from a flow or an updateFunction ends that coroutine and is
        // handled by the scope.
        coroutineScope.launch {
            // Values from one flow are applied in emission order. There is no ordering between
            // different bindings.
            binding.flow.collect { newValue ->
                update { binding.updateFunction(it, newValue) }
            }
        }
    }
}

/**
 * Creates a binding of this Flow, so that every emitted value updates the
 * MappedDataclass's Dataclass with the given update function.
 *
 * @param update - Function applied on the Dataclass with the new Flow value
 *
 * @return binding to be passed to MappedDataclass
 */
infix fun <State, Value> Flow<Value>.bindTo(update: State.(Value) -> State): MappedDataclassBinding<State, Value> =
    MappedDataclassBinding(this, update)
