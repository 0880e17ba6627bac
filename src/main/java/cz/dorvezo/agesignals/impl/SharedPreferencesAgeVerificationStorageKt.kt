package cz.dorvezo.agesignals.impl

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import cz.dorvezo.agesignals.storage.UserAgeStatus
import cz.dorvezo.agesignals.storage.serialize
import cz.dorvezo.commons.prefs.SharedPreferencesUtil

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
