package cz.dorvezo.android.data.screen.ui

import android.content.SharedPreferences

/**
 * Interface implemented by [Activity] instances that allows
 * access to the [SharedPreferences] for that activity
 */
interface SharedPreferencesOwner {

    /**
     * Returns the [SharedPreferences] of the hosting activity.
     *
     * @param mode Operating mode, e.g. [android.content.Context.MODE_PRIVATE].
     *
     * @return The [SharedPreferences] instance that can be used
     *         to retrieve and modify the preference values.
     */
    fun getPreferences(mode: Int): SharedPreferences
}
