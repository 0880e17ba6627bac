package cz.dorvezo.agesignals.service

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.StateFlow

/**
 * A service providing the [AgeVerificationErrorHandler] used to resolve the severity of age verification errors.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface AgeVerificationErrorHandlingService : ApplicationServices.Service {
    /**
     * Null means no handler is set. New collectors get the current value at once, then only
     * changes.
     */
    val errorHandler: StateFlow<AgeVerificationErrorHandler>
}
