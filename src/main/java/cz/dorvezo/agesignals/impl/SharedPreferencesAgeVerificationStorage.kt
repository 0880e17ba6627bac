package cz.dorvezo.agesignals.impl

import android.content.SharedPreferences
import cz.dorvezo.agesignals.storage.UserAgeStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

abstract class SharedPreferencesAgeVerificationStorage(
    private val preferences: SharedPreferences,
    scope: CoroutineScope
) : MergerAgeVerificationResultStorage {
    override fun setUserAgeStatus(status: UserAgeStatus) {
        preferences.writeUserAgeStatus(status)
    }

    override val userAgeStatus: StateFlow<UserAgeStatus> = callbackFlow<UserAgeStatus> {
        // Re-read the status whenever its preference key changes
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "status" -> trySendBlocking(preferences.readUserAgeStatus())
            }
        }
        // Registered before the first read, so a write landing between the two is not missed.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        send(preferences.readUserAgeStatus())
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.Eagerly, preferences.readUserAgeStatus())

    /**
     * Copies only the current status into the other storage; this storage keeps its own value
     * unchanged.
     */
    override suspend fun merge(other: MergerAgeVerificationResultStorage): MergerAgeVerificationResultStorage {
        other.setUserAgeStatus(userAgeStatus.value)
        return other
    }
}
