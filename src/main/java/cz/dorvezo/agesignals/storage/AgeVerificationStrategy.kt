package cz.dorvezo.agesignals.storage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Values are read and written by the SerialName strings, not the constant names, so renaming one
 * breaks existing data.
 */
@Serializable
enum class AgeVerificationStrategy {
    /**
     * Verify user's age on every app startup.
     */
    @SerialName("onAppStart")
    OnAppStart,

    /**
     * Verify user's age once. Don't verify user's age in further restarts.
     */
    @SerialName("oneTime")
    OneTime,

    /**
     * Don't verify user's age.
     */
    @SerialName("never")
    Never,
}
