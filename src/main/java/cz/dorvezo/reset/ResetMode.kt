/*
 * Defines the two reset modes, each with a string value for lookup, and a helper that picks the
 * highest-priority mode from a collection.
 */
package cz.dorvezo.reset

import cz.dorvezo.ali.JNI
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@JNI
@Serializable
enum class ResetMode(
    val value: String
) {
    @SerialName(value = "logout")
    Logout("logout"),

    @SerialName(value = "reset")
    Reset("reset");

    companion object {
        /**
         * Matches the value case-sensitively and throws on an unknown string instead of returning
         * null.
         */
        @JvmStatic
        fun fromValue(value: String): ResetMode =
            entries.find { it.value == value } ?: throw IllegalArgumentException("Unknown value: $value")
    }
}

/**
 * Logout outranks Reset: [Reset, Logout] gives Logout, and an empty collection gives null.
 */
fun Collection<ResetMode>.getTopPrioResetMode() = when {
    ResetMode.Logout in this                -> ResetMode.Logout
    ResetMode.Reset in this                 -> ResetMode.Reset
    else                                    -> null
}
