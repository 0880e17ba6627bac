/*
 * Lets a caller suspend until the device user is unlocked, returning at once if the user is
 * already unlocked and otherwise registering a receiver for the unlock broadcast and awaiting a
 * deferred handed to it.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.UserManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CompletableDeferred

internal object UserUnlockWaiter {
    /** Suspends until the user is unlocked; returns false if no waiting was needed. */
    suspend fun waitForUserUnlock(application: Application): Boolean {
        val userManager = ContextCompat.getSystemService(application, UserManager::class.java)
        // A null UserManager counts as still locked, so the code goes on to wait.
        if (userManager != null && userManager.isUserUnlocked) {
            return false
        }

        val deferred = CompletableDeferred<Unit>()
        ContextCompat.registerReceiver(
            application,
            OneShotReceiver(deferred),
            IntentFilter(Intent.ACTION_USER_UNLOCKED),
            ContextCompat.RECEIVER_EXPORTED,
        )

        deferred.await()
        return true
    }
}
