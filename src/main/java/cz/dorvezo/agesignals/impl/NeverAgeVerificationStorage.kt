/*
 * Keeps nothing: writes are dropped, the status stays Adult, and merging returns the other storage
 * without copying anything into it.
 */
package cz.dorvezo.agesignals.impl

import cz.dorvezo.agesignals.storage.UserAgeStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NeverAgeVerificationStorage : MergerAgeVerificationResultStorage {
    override fun setUserAgeStatus(status: UserAgeStatus) {}

    override val userAgeStatus: StateFlow<UserAgeStatus> = MutableStateFlow(UserAgeStatus.Adult)

    override suspend fun merge(other: MergerAgeVerificationResultStorage): MergerAgeVerificationResultStorage = other
}
