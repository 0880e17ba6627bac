package cz.dorvezo.agesignals.impl

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.agesignals.storage.serialize
import cz.dorvezo.commons.prefs.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class SharedPreferencesAgeVerificationStorage(
    private val preferences: SharedPreferences,
    scope: CoroutineScope
) : MergerAgeVerificationResultStorage {
    override fun setUserAgeStatus(status: UserAgeStatus) {
        preferences.writeUserAgeStatus(status)
    }

    private val status = MutableStateFlow(preferences.readUserAgeStatus())

    /**
     * Re-reads the status whenever its preference key changes. Preferences hold their listeners
     * weakly, so this one goes away with a replaced storage instead of running for the service's
     * lifetime.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "status" -> status.value = preferences.readUserAgeStatus()
        }
    }

    init {
        // Registered before the re-read, so a write landing between the two is not missed.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        status.value = preferences.readUserAgeStatus()
    }

    override val userAgeStatus: StateFlow<UserAgeStatus> = status.asStateFlow()

    /**
     * Copies only the current status into the other storage; this storage keeps its own value
     * unchanged.
     */
    override suspend fun merge(other: MergerAgeVerificationResultStorage): MergerAgeVerificationResultStorage {
        other.setUserAgeStatus(userAgeStatus.value)
        return other
    }
}

fun Context.deviceProtectedPreferences(name: String): SharedPreferences =
    SharedPreferencesUtil.container(createDeviceProtectedStorageContext(), name)

private const val KEY_STATUS = "status"
fun SharedPreferences.readUserAgeStatus() = UserAgeStatus.fromSerialized(getString(KEY_STATUS, null))

/**
 * commit = true writes to disk before returning, so the status persists even if the process dies
 * right after.
 */
fun SharedPreferences.writeUserAgeStatus(status: UserAgeStatus) = edit(commit = true) {
    putString(KEY_STATUS, status.serialize())
}
