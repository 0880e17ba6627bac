package cz.dorvezo.softphone.push

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Shows and hides the notification telling the user that the push token changed.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface PushTokenChangeNotifier : ApplicationServices.Service {

    fun showNotificationForPushTokenChanged()

    fun hideNotificationForPushTokenChanged()
}
