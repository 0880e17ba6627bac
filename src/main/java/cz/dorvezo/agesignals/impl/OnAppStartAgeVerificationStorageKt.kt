package cz.dorvezo.agesignals.impl

import android.content.SharedPreferences
import cz.dorvezo.agesignals.storage.UserAgeStatus

/**
 * Resets any stored status other than underage or verification failure to unknown.
 */
internal fun SharedPreferences.discardResolvedResult() = apply {
    // Underage and failed verification survive restarts; every other status, Adult included, is
    // rewritten as Unknown.
    when (readUserAgeStatus()) {
        UserAgeStatus.Underage,
        is UserAgeStatus.VerificationFailed -> {}
        else -> writeUserAgeStatus(UserAgeStatus.Unknown)
    }
}
