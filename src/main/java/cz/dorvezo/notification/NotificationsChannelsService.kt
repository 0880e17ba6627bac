package cz.dorvezo.notification

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Creates the notification channels of the app flavour and keeps the messaging channels in line
 * with the configured message tone.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface NotificationsChannelsService : ApplicationServices.Service {

    fun registerNotificationChannels()

    fun updateMessagingNotificationChannels()
}
