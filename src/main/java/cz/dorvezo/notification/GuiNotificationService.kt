package cz.dorvezo.notification

import cz.dorvezo.libsoftphone.data.push.NotificationRequest
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Shows notifications the engine asks for. Backed by the same instance as the softphone
 * notification service, so it shares its runtime level.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface GuiNotificationService : ApplicationServices.Service {

    /**
     * Shows [notificationRequest] as a notification or, when its priority asks for it, as a toast.
     */
    fun showNotificationRequest(notificationRequest: NotificationRequest)
}
