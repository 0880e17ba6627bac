/*
 * Exposes the age-verification error handler as a StateFlow that follows the stored error-handling
 * strategy preference. Nulls and repeated strategies are dropped, each remaining strategy becomes
 * a handler, and the result is shared eagerly in lifecycleScope. The starting value is read
 * synchronously from the repository and falls back to Soft when the preference is unset.
 */
package cz.dorvezo.agesignals.impl

import androidx.lifecycle.lifecycleScope
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandler
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandlingService
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandlingStrategy
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.startup.ApplicationServices
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GuiAgeVerificationErrorHandlingServiceImpl(
    preferencesRepositoryFactory: () -> AndroidPreferencesRepository
) :
    ApplicationServices.ServiceImpl(), AgeVerificationErrorHandlingService {

    /**
     * The factory runs only on first access, so building the service does not touch preferences.
     */
    private val preferencesRepository by lazy(preferencesRepositoryFactory)

    override val errorHandler: StateFlow<AgeVerificationErrorHandler> by lazy {
        preferencesRepository.getValue(GuiPreferenceKeys.ageVerificationErrorHandlingStrategy)
            .filterNotNull()
            .distinctUntilChanged()
            .map { it.asErrorHandler() }
            .stateIn(
                lifecycleScope,
                SharingStarted.Eagerly,
                (preferencesRepository.getCurrentValue(
                    GuiPreferenceKeys.ageVerificationErrorHandlingStrategy
                ) ?: AgeVerificationErrorHandlingStrategy.Soft).asErrorHandler()
            )
    }

    /**
     * The handler rates each error: any error in the strategy's postponableErrors is Postponable,
     * every other error is Critical.
     */
    private fun AgeVerificationErrorHandlingStrategy.asErrorHandler() = AgeVerificationErrorHandler {
        when {
            it in postponableErrors -> AgeVerificationErrorHandler.Severity.Postponable
            else -> AgeVerificationErrorHandler.Severity.Critical
        }
    }
}
