/*
 * Models a user's stored age status as a closed set of serializable cases: three singletons plus a
 * failure case carrying an error and optional raw text. fromSerialized turns a stored string back
 * into one of them.
 */
package cz.dorvezo.agesignals.storage

import cz.dorvezo.agesignals.service.AgeSignalsService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed interface UserAgeStatus {
    @Serializable
    @SerialName("Unknown")
    public data object Unknown : UserAgeStatus

    @Serializable
    @SerialName("Adult")
    public data object Adult : UserAgeStatus

    @Serializable
    @SerialName("Underage")
    public data object Underage : UserAgeStatus

    @Serializable
    @SerialName("VerificationFailed")
    public data class VerificationFailed(
        public val error: AgeSignalsService.VerificationError,
        public val raw: String? = null,
    ) : UserAgeStatus

    public companion object {
        // Falls back to Unknown when the value is missing or cannot be decoded.
        public fun fromSerialized(value: String?): UserAgeStatus =
            (if (value != null) runCatching {
                // The SerialName values are the type tags matched when decoding, so renaming one
                // makes previously stored strings of that case decode to Unknown.
                STORAGE_JSON.decodeFromString(serializer(), value)
            }.getOrNull() else null)
                ?: Unknown
    }
}
