package cz.dorvezo.agesignals.storage

import kotlinx.coroutines.flow.StateFlow

/**
 * Provides access to the application-wide Age Verification Result state storage.
 */
interface AgeVerificationResultStorage {
    val userAgeStatus: StateFlow<UserAgeStatus>
    /**
     * Takes only non-null values, so this interface cannot reset the status to null.
     */
    fun setUserAgeStatus(status: UserAgeStatus)
}
