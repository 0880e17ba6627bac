package cz.dorvezo.softphone.push

import com.google.firebase.messaging.FirebaseMessaging
import cz.dorvezo.push.PushHandler
import cz.dorvezo.push.PushService
import cz.dorvezo.startup.Embryo

/**
 * Receives pushes through Firebase Cloud Messaging. A requested token is handed to [PushService];
 * a failed request is only logged, and the next refresh asks again.
 */
internal class FirebasePushHandler : PushHandler {

    override fun requestToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LOG.warning("Fetching the FCM token failed: %s", task.exception)
                return@addOnCompleteListener
            }
            val token: String? = task.result
            if (token.isNullOrEmpty()) {
                LOG.warning("FCM returned no token")
                return@addOnCompleteListener
            }
            Embryo.getService(PushService::class.java).handleNewPushToken(token)
        }
    }

    private companion object {
        private val LOG = PushLogProvider.createLog(FirebasePushHandler::class.java)
    }
}
