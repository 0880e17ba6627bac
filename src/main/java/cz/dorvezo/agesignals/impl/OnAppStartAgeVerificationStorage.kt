package cz.dorvezo.agesignals.impl

import android.content.Context
import android.content.SharedPreferences
import cz.dorvezo.agesignals.storage.UserAgeStatus
import kotlinx.coroutines.CoroutineScope

/**
 * The resolved verification status is discarded on each app start (so that the verification is done again).
 */
class OnAppStartAgeVerificationStorage(
    preferences: SharedPreferences,
    scope: CoroutineScope
) : SharedPreferencesAgeVerificationStorage(
    preferences.discardResolvedResult(),
    scope
) {
    /**
     * Device-protected storage is readable before the user first unlocks; its own file name keeps
     * this status separate from OneTimeAgeVerificationStorage.
     */
    constructor(context: Context, scope: CoroutineScope) : this(
        context.deviceProtectedPreferences(PREFERENCES_NAME),
        scope
    )

    private companion object {
        @Deprecated(AGE_VERIFICATION_EXPERIMENTAL)
        const val PREFERENCES_NAME = "ageVerificationOnAppStart"
    }
}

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
