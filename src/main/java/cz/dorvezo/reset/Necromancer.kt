package cz.dorvezo.reset

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.StateFlow

/**
 * Necromancer provides functionality for resetting or logging out the application.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface Necromancer : ApplicationServices.Service {

    /**
     * The state is always exactly one of Idle, Terminating or Exiting, and the flags below are
     * derived from that type.
     */
    sealed interface TerminationState {
        val isIdle: Boolean
            get() = this is Idle

        val isTerminating: Boolean
            get() = this is Terminating

        val isExiting: Boolean
            get() = this is Exiting


        /**
         * No reset is in progress at the moment.
         */
        data object Idle : TerminationState

        /**
         * Reset is in progress.
         * @param config applied reset config
         */
        data class Terminating(val config: ResetConfig) : TerminationState

        /**
         * Reset has been completed and termination is imminent.
         */
        data object Exiting : TerminationState
    }

    /**
     * Current value of [terminationState].
     */
    fun terminationState(): TerminationState = terminationState.value

    /**
     * Exposes the same terminationState flow as LiveData, so both views always report the same
     * state.
     */
    fun getTerminationStateLiveData(): LiveData<TerminationState> = terminationState.asLiveData()

    /**
     * [StateFlow] that emits changes of reset application state.
     */
    val terminationState: StateFlow<TerminationState>

    /**
     * Resets the application with provided reset config.
     *
     * @param config configuration of reset
     */
    fun resetApplication(config: ResetConfig)

    /**
     * Wipes the application data without starting a reset procedure.
     */
    fun wipeApplicationData()

    /**
     * Restarts the application process.
     */
    fun restartApplication()

    /**
     * Attempts to shutdown the application gracefully.
     */
    fun shutdownApplication()

    /**
     * The listener is handed the mode of each reset that is about to run.
     */
    fun addBeforeResetListener(listener: BeforeResetListener): Disposable

    /**
     * Listener that is notified before the reset is executed.
     */
    fun interface BeforeResetListener {
        /**
         * mode is the ResetMode of the pending reset, either Logout or Reset.
         */
        fun onBeforeReset(mode: ResetMode)
    }
}
