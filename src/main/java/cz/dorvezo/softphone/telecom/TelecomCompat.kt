package cz.dorvezo.softphone.telecom

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import kotlinx.coroutines.flow.StateFlow

interface TelecomCompat {

    fun persistDefaultTelecomStrategy(strategy: TelecomStrategyKind)

    /**
     * Returns true if the wizard requested running a compatibility check
     */
    fun needsToRunCheckInWizard(): Boolean

    fun notifyWizardTestDone()

    /**
     * Returns the test result.
     */
    suspend fun runCompatibilityCheck(): AudioRoutingTestResult

    /**
     * This holds the current compatibility state, and the LiveData below is derived from it.
     */
    val telecomCompatState: StateFlow<TelecomCompatState>
    /**
     * asLiveData builds a new LiveData on each access of this getter, so observers should keep the
     * instance they subscribe to.
     */
    val telecomCompatStateLiveData: LiveData<TelecomCompatState>
        get() = telecomCompatState.asLiveData()

    /**
     * Enable the auto-compat switch feature.
     */
    fun enableCallSessionAutoCompatSwitch(enable: Boolean)

    /**
     * Reset the fact that auto-switch occurred in this lifecycle.
     *
     * This allows if a call has failed after auto-compat switch again in this lifecycle.
     */
    fun resetCallSessionAutoCompatSwitch()

}
