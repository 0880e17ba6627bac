package cz.dorvezo.util

import android.content.Context
import android.os.Build
import android.os.UserManager
import androidx.annotation.RequiresApi

/**
 * True when this app runs in the user's private space profile (Android 15+).
 */
@RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
fun Context.isAppInPrivateSpace(): Boolean {
    val userManager = getSystemService(UserManager::class.java) ?: return false
    return userManager.isPrivateProfile
}
