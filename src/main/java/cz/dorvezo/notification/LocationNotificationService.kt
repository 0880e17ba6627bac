package cz.dorvezo.notification

import android.content.Context

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Shows a notification while the app uses the location.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface LocationNotificationService : ApplicationServices.Service {
    /**
     * Starts following the location state; called once the SDK is ready.
     */
    fun observeLocationNotification(context: Context)
}
