package cz.dorvezo.agesignals.ui

import android.content.Context
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.StateFlow

/**
 * Service which can provide support for direct children/minors age verification.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface AgeVerificationService : ApplicationServices.Service {

    /**
     * Exactly one state holds at a time. Only Active carries the age signal, so consumers can read
     * the signal only while verification is ongoing.
     */
    sealed interface UserAgeVerificationState {
        object Resolved : UserAgeVerificationState
        object Postponed : UserAgeVerificationState
        data class Active(val signal: AgeSignalsService.AgeSignal) : UserAgeVerificationState
    }

    /**
     * Indicates if age verification process is ongoing.
     */
    val userAgeVerificationState: StateFlow<UserAgeVerificationState>

    /**
     * Refreshes the current verification state to cover age re-verification.
     */
    fun refreshVerification(context: Context? = null)

    /**
     * Cancels the verification
     */
    fun cancelVerification()

}
