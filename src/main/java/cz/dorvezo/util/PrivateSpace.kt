package cz.dorvezo.util

import android.content.Context
import android.os.UserManager
import androidx.annotation.RequiresApi

/**
 * True when this app runs in the user's private space profile (Android 15+).
 */
@RequiresApi(35)
fun Context.isAppInPrivateSpace(): Boolean {
    val userManager = getSystemService(UserManager::class.java) ?: return false
    return userManager.isPrivateProfile
}
