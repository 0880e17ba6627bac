/*
 * Persists the age status in device-protected preferences and, unlike the on-app-start variant,
 * never resets it, so a resolved status survives restarts.
 */
package cz.dorvezo.agesignals.impl

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

class OneTimeAgeVerificationStorage(
    preferences: SharedPreferences,
    scope: CoroutineScope
) : SharedPreferencesAgeVerificationStorage(preferences, scope) {
    /**
     * Device-protected storage can be read before the user unlocks the device.
     */
    constructor(context: Context, scope: CoroutineScope) : this(
        context.deviceProtectedPreferences(PREFERENCES_NAME),
        scope
    )

    private companion object {
        @Deprecated(AGE_VERIFICATION_EXPERIMENTAL)
        const val PREFERENCES_NAME = "ageVerification"
    }
}
