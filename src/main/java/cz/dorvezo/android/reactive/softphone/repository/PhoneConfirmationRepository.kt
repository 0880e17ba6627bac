/*
 * Declares a contract for confirming a phone number that carries its prefix, together with its
 * two-letter country code, against a confirmation service limited to a set of trusted domains.
 * Results arrive as a Flow of a sealed hierarchy: Success with an optional result string, or one
 * of three Error cases for a missing service, a failed request or an untrusted certificate.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.Flow

interface PhoneConfirmationRepository {
    interface PhoneNumberConfirmerFlow {
        fun confirm(trustedDomains: Set<String>): Flow<PhoneConfirmationResult>
    }

    /**
     * Confirms a phone number
     */
    fun confirmPhoneNumber(
        phoneNumberWithPrefix: String,
        countryIso2: String,
        trustedDomains: Set<String>,
    ): Flow<PhoneConfirmationResult>

    sealed interface PhoneConfirmationResult {
        data class Success(val result: String?) : PhoneConfirmationResult

        sealed interface Error : PhoneConfirmationResult {
            /**
             * Returned when the confirmation service is not available
             */
            data object ConfirmerNotAvailable : Error

            /**
             * Returned when the confirmation service failed
             */
            data class Failed(
                val error: TranslationRequest,
                val result: String?,
            ) : Error

            /**
             * Returned when the confirmation service certificate is untrusted
             */
            data class CertificateFailed(
                val hostname: String,
                val hash: String,
            ) : Error
        }

        // True only for Success; every Error case is a separate sealed branch and yields false.
        fun isSuccess(): Boolean {
            return this is Success
        }
    }
}
