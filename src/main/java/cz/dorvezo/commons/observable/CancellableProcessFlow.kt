package cz.dorvezo.commons.observable

import android.util.Log
import cz.dorvezo.commons.whileUiSubscribed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

class CancellableProcessFlow<I, O> private constructor(
    scope: CoroutineScope,
    private val inputData: Flow<I>,
    private val process: (I) -> Flow<O>,
) {
    /** Flow for controlling the process.
     *
     *  The control flow allows for two states: [Control.Running] and [Control.Idle].
     *  - **[Control.Idle]**: The processor is never running while in this
     *    state. This is the initial state and the processor returns to it
     *    after [finished] automatically or [cancel] manually.
     *  - **[Control.Running]**: The processor is running while the state is
     *    [Control.Running]. This state is set by [start] or [toggle].
     *  */
    private val _controlFlow = MutableStateFlow(Control.Idle)
    val controlFlow = _controlFlow.asStateFlow()

    /** Incremented on every restart so a repeated [Control.Running] still reaches the processor. */
    private val restartCount = MutableStateFlow(0)

    /**
     * transformLatest cancels the previous inner flow whenever the control value changes, so
     * switching to Idle stops a running process. The process only runs while shareIn has
     * subscribers, and replay = 0 means late subscribers miss earlier outputs.
     */
    private val processFlow: SharedFlow<Pending<O>> = combine(controlFlow, restartCount) { control, restart -> control to restart }
        .transformLatest { (control, restart) ->
            return@transformLatest emitAll(
                if (control == Control.Running) {
                    // Null inputs are skipped and never start a process.
                    inputData
                        .filterNotNull()
                        .flatMapConcat {
                            // onCompletion fires on normal end, error or cancellation. It sets
                            // Idle, so after the first input's process ends the remaining inputs
                            // are dropped. When cancel() caused the completion, finished() only
                            // logs.
                            process(it).onCompletion {
                                // A process replaced by a restart leaves the new run's state alone.
                                if (restartCount.value == restart) finished()
                            }
                        }
                        .map {
                            pendingOf(it)
                        }
                } else {
                    // This placeholder carries no value; outputFlow filters it out, so Idle
                    // produces no output.
                    flowOf(emptyPending())
                }
            )
        }
        .shareIn(
            scope,
            whileUiSubscribed,
            replay = 0
        )

    /**
     * Only set values reach subscribers.
     */
    val outputFlow: Flow<O> = processFlow
        .filter { it.isSet() }
        .map { it.get()!! } // We can safely unwrap since we filtered unset values out

    /** Method to call when process flow gets to completion.
     *
     *  This will not cause any problems when [finished] gets
     *  called on completion of an already cancelled flow; it only
     *  logs and resets the state to idle.*/
    private fun finished() {
        this.cancel()
    }

    /** Set control flow to idle and cancel the process job. */
    fun cancel() {
        if (_controlFlow.value == Control.Idle) {
            Log.i(
                this::class.simpleName.toString(),
                "Cancelling already cancelled CancellableFlow"
            )
        }
        // Idle represents a state where flow is not running,
        // therefore we can just reset the state to Idle
        _controlFlow.value = Control.Idle
    }

    /** Cancel current running job and call [process] again. */
    fun start() {
        if (_controlFlow.value.isRunning()) {
            // Running state represents a state when flow is running
            // We cannot risk running the same flow twice.
            // Counted first, so the replaced process's completion sees the restart.
            restartCount.value++
            this.cancel()
        }

        _controlFlow.value = Control.Running
    }

    /** Toggles current state of this flow, i.e. [start] and [cancel].
     *  @see [start]
     *  @see [cancel]*/
    fun toggle() {
        when (controlFlow.value) {
            Control.Running -> cancel()
            Control.Idle -> start()
        }
    }

    enum class Control {
        Idle,
        Running,
        ;

        fun isRunning() = this == Running

        fun isIdle() = this == Idle
    }

    companion object {
        fun <I, O> create(
            scope: CoroutineScope,
            inputData: Flow<I>,
            process: (I) -> Flow<O>,
        ): CancellableProcessFlow<I, O> {
            return CancellableProcessFlow(scope, inputData, process)
        }

        fun <O> create(
            scope: CoroutineScope,
            process: (Unit) -> Flow<O>,
        ): CancellableProcessFlow<Unit, O> {
            // A single Unit item means the process runs once per start().
            val inputData = flowOf(Unit)

            return CancellableProcessFlow<Unit, O>(scope, inputData, process)
        }
    }
}
