package cz.dorvezo.push

import com.google.firebase.messaging.RemoteMessage

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Push token handling and delivery of incoming pushes. Available from the persistent level on, so
 * it can be reached once the lifecycle is at UIReady.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface PushService : ApplicationServices.Service {
    /**
     * Asks the current push handler for a (new) token.
     */
    fun refreshPushToken()

    fun handleNewPushToken(pushToken: String)

    fun handlePush(message: RemoteMessage)

    fun maybeShowNotificationForGoogleServicesTokenChanged()
}
