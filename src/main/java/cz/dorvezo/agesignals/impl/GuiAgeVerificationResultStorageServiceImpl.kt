/*
 * Keeps the user's age status in a storage object picked by the stored age-verification strategy
 * and republishes that storage's status as a single StateFlow. Each strategy change builds a new
 * storage and merges it into the previous one via runningReduce, so the storage in use is whatever
 * merge returns. userAgeStatus follows the current storage's own status flow, and setUserAgeStatus
 * writes into the current storage.
 */
package cz.dorvezo.agesignals.impl

import androidx.lifecycle.lifecycleScope
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.agesignals.storage.AgeVerificationStrategy
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.startup.ApplicationServices
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class GuiAgeVerificationResultStorageServiceImpl(
    preferencesRepositoryFactory: () -> AndroidPreferencesRepository,
) : ApplicationServices.ServiceImpl(), AgeVerificationResultStorageService {

    private val preferencesRepository: AndroidPreferencesRepository by lazy(preferencesRepositoryFactory)

    /**
     * The initial storage comes from the current preference, or Never if it is unset.
     * runningReduce passes its first value through unchanged, so the first storage emitted by the
     * preference flow is not merged with this initial one.
     */
    private val storage by lazy {
        preferencesRepository
            .getValue(GuiPreferenceKeys.ageVerificationStrategy)
            .filterNotNull()
            .distinctUntilChanged()
            .map { it.asStorage() }
            .runningReduce { previous, current -> previous.merge(current) }
            .stateIn(
                lifecycleScope,
                SharingStarted.Eagerly,
                (preferencesRepository.getCurrentValue(GuiPreferenceKeys.ageVerificationStrategy) ?: AgeVerificationStrategy.Never).asStorage()
            )
    }

    override val userAgeStatus: StateFlow<UserAgeStatus> by lazy {
        // When a new storage arrives, transformLatest cancels collection of the old storage's
        // status, so only the current storage is followed.
        storage
            .transformLatest { emitAll(it.userAgeStatus) }
            .stateIn(
                lifecycleScope,
                SharingStarted.Eagerly,
                storage.value.userAgeStatus.value
            )
    }

    override fun setUserAgeStatus(status: UserAgeStatus) {
        storage.value.setUserAgeStatus(status)
    }

    /**
     * Only the OneTime and OnAppStart storages receive this service and lifecycleScope.
     */
    private fun AgeVerificationStrategy.asStorage(): MergerAgeVerificationResultStorage = when (this) {
        AgeVerificationStrategy.Never -> NeverAgeVerificationStorage()
        AgeVerificationStrategy.OneTime -> OneTimeAgeVerificationStorage(this@GuiAgeVerificationResultStorageServiceImpl, lifecycleScope)
        AgeVerificationStrategy.OnAppStart -> OnAppStartAgeVerificationStorage(this@GuiAgeVerificationResultStorageServiceImpl, lifecycleScope)
    }
}
