package cz.dorvezo.softphone.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import cz.dorvezo.push.PushService
import cz.dorvezo.startup.Embryo

/**
 * Firebase Cloud Messaging's entry point: a new token and each received push are handed to [PushService].
 */
class GuiFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Embryo.getService(PushService::class.java).handleNewPushToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Embryo.getService(PushService::class.java).handlePush(message)
    }
}
