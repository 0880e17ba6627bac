/*
 * Supplies the push handler that matches the user's push preference and Firebase availability.
 * Every read of pushHandler re-evaluates the type, but a new handler is built only when the type
 * differs from the last one. When push is enabled but no FirebaseApp exists, the preference is
 * switched off as a side effect.
 */
package cz.dorvezo.softphone.push

import android.content.Context
import com.google.firebase.FirebaseApp
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.push.DummyPushHandler
import cz.dorvezo.push.PushHandler
import cz.dorvezo.startup.ApplicationServices

internal class PushHandlerOwnerImpl : ApplicationServices.ServiceImpl(), PushHandlerOwner {

    private var currentPushHandler: PushHandler? = null
    private var pushType: PushType? = null

    companion object {
        private val LOG = PushLogProvider.createLog(PushHandlerOwnerImpl::class.java)
    }

    enum class PushType {
        DUMMY, FCM
    }

    override val pushHandler: PushHandler
        get() {
            val newPushType = getPushHandlerType(this)
            // On the first read pushType is null, so this branch always runs. That guarantees
            // currentPushHandler is set before the !! below.
            if (pushType != newPushType) {
                LOG.info("Push type changed from $pushType to $newPushType")
                pushType = newPushType
                currentPushHandler = when (newPushType) {
                    PushType.DUMMY -> DummyPushHandler()
                    PushType.FCM -> FirebasePushHandler()
                }
            }

            return currentPushHandler!!
        }

    private fun getPushHandlerType(context: Context): PushType {
        val prefs = GuiPreferences.peekInstance()
        // Without preferences the result is DUMMY and the preference is left untouched.
        if (prefs == null) {
            LOG.warning("GuiContext not available, push disabled")
            return PushType.DUMMY
        }

        if (prefs.pushNotificationsEnabled.get()) {
            if (FirebaseApp.getApps(context).isNotEmpty()) {
                LOG.info("Using Firebase Cloud Messaging for push")
                return PushType.FCM
            }
            LOG.warning("Push Notification enabled but Firebase Cloud Messaging is not available, disabling Push Notification")
            // After this, later reads skip the Firebase check and return DUMMY until push is
            // re-enabled.
            prefs.pushNotificationsEnabled.set(false)
        }

        LOG.warning("Push disabled")
        return PushType.DUMMY
    }
}
