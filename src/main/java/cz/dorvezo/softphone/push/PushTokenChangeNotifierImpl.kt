/*
 * Shows or cancels a notification telling the user the push token changed. The notification
 * service it uses is resolved in acquireDependencies.
 */
package cz.dorvezo.softphone.push

import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.notification.NotificationType
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.startup.ApplicationServices

internal class PushTokenChangeNotifierImpl : ApplicationServices.ServiceImpl(), PushTokenChangeNotifier {

    /**
     * This must be set by acquireDependencies before show or hide is called. Otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationService: SoftphoneNotificationService

    override fun showNotificationForPushTokenChanged() {
        val title = getString(R.string.push_token_changed_title)
        val message = getString(R.string.push_token_changed_message)
        // Hiding cancels by the AppUpdate type, so the type used here and in hide must match.
        notificationService.showGenericNotificationPointingHome(this, NotificationType.AppUpdate, title, message)
    }

    override fun hideNotificationForPushTokenChanged() {
        notificationService.cancelNotificationType(NotificationType.AppUpdate)
    }

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        // The parent's dependencies are acquired first, then the notification service.
        super.acquireDependencies(resolver)
        notificationService = resolver.getService(SoftphoneNotificationService::class.java)
    }
}
