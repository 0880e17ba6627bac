/*
 * Turns Play Age Signals responses and failures into one-line diagnostic strings. Each extension
 * pairs every raw integer with its name through a private per-field lookup, so logs show both the
 * symbolic and the numeric value.
 */
package cz.dorvezo.agesignals.impl

import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsResult

/**
 * Diagnostic rendering of a raw Play Age Signals API response and any failure mode.
 *
 * Integer values are rendered as `<RAW_NAME>(<int>)` and unknown values as
 * `UNMAPPED(<int>)`.
 */
internal fun AgeSignalsAccessResult.rawString(): String =
    "access=${accessStatusName(ageSignalsStatus())}(${ageSignalsStatus()})"

/**
 * Example: source 2, ages 13 and 15, and change status 0 render as "source=TIER_B(2) age=[13,15]
 * change=UNSPECIFIED(0)".
 */
internal fun AgeSignalsResult.rawString(): String =
    "source=${sourceName(ageRangeSource())}(${ageRangeSource()}) age=[${ageLower()},${ageUpper()}] change=${changeStatusName(significantChangeStatus())}(${significantChangeStatus()})"

internal fun Throwable.rawString(): String {
    // Only an AgeSignalsException carries an API code. Any other throwable yields null here and is
    // rendered by its simple class name.
    val apiCode = (this as? AgeSignalsException)?.getErrorCode()
    return when (apiCode) {
        null -> "error=${javaClass.simpleName}: $message"
        else -> "error=${errorName(apiCode)}($apiCode): $message"
    }
}

/**
 * A null status also maps to UNMAPPED, and the interpolated raw value then prints as null.
 */
private fun accessStatusName(value: Int?): String = when (value) {
    null -> "UNMAPPED"
    0 -> "UNSPECIFIED"
    1 -> "SHARED"
    2 -> "NOT_SHARED"
    3 -> "VERIFICATION_REQUIRED"
    else -> "UNMAPPED"
}

private fun sourceName(value: Int?): String = when (value) {
    null -> "UNMAPPED"
    0 -> "UNSPECIFIED"
    1 -> "TIER_A"
    2 -> "TIER_B"
    3 -> "TIER_C"
    4 -> "TIER_D"
    else -> "UNMAPPED"
}

private fun changeStatusName(value: Int?): String = when (value) {
    null -> "UNMAPPED"
    0 -> "UNSPECIFIED"
    1 -> "APPROVED"
    2 -> "PENDING"
    3 -> "DECLINED"
    else -> "UNMAPPED"
}

/**
 * Takes a non-null code because the caller sends throwables without a code to the class-name
 * branch. For example, code -3 renders as NETWORK_ERROR(-3).
 */
private fun errorName(value: Int): String = when (value) {
    0 -> "NO_ERROR"
    -1 -> "API_NOT_AVAILABLE"
    -2 -> "PLAY_STORE_NOT_FOUND"
    -3 -> "NETWORK_ERROR"
    -4 -> "PLAY_SERVICES_NOT_FOUND"
    -5 -> "CANNOT_BIND_TO_SERVICE"
    -6 -> "PLAY_STORE_VERSION_OUTDATED"
    -7 -> "PLAY_SERVICES_VERSION_OUTDATED"
    -8 -> "CLIENT_TRANSIENT_ERROR"
    -9 -> "APP_NOT_OWNED"
    -10 -> "SDK_VERSION_OUTDATED"
    -100 -> "INTERNAL_ERROR"
    else -> "UNMAPPED"
}
