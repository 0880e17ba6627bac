package cz.dorvezo.agesignals.service

/**
 * A handler to set the severity of [AgeSignalsService.VerificationError]s.
 */
fun interface AgeVerificationErrorHandler {
    /**
     * resolveSeverity maps every error to exactly one of these, so each error is either handled
     * now or deferred.
     */
    enum class Severity {
        /**
         * An error that has to be handled right away.
         */
        Critical,

        /**
         * An error whose handling can be postponed.
         */
        Postponable
    }

    /**
     * Resolves the severity of a [AgeSignalsService.VerificationError].
     */
    fun resolveSeverity(error: AgeSignalsService.VerificationError): Severity
}
