package cz.dorvezo.agesignals.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A strategy for resolving the severity of age verification errors, given by the set of errors that are
 * considered [AgeVerificationErrorHandler.Severity.Postponable].
 */
@Serializable
enum class AgeVerificationErrorHandlingStrategy(
    val postponableErrors: Set<AgeSignalsService.VerificationError> = emptySet()
) {
    /**
     * The strictest strategy. There are no [AgeVerificationErrorHandler.Severity.Postponable] errors.
     */
    @SerialName("strict")
    Strict,

    /**
     * A less strict strategy, which considers [AgeSignalsService.VerificationError.AppUpdateRequired] to be
     * [AgeVerificationErrorHandler.Severity.Postponable].
     */
    @SerialName("soft")
    Soft(
        postponableErrors = setOf(AgeSignalsService.VerificationError.AppUpdateRequired)
    ),
    /**
     * Strict keeps the default empty set, so no error is Postponable under it. The semicolon ends
     * the entry list, so members can follow.
     */
    ;
}
