/*
 * Reacts to the app-updated broadcast by first raising startup to UIReady and letting PushService
 * decide whether to show a notification about a changed Google services token. It then asks the
 * elevation manager for permission and, once elevated, raises startup to Ready and schedules a
 * re-registration. Both steps run inside AndroidUtil.rendezvous. Each step logs its own failure
 * instead of rethrowing.
 */
package cz.dorvezo.softphone.content.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.libsoftphone.internal.service.registration.RegistrationService
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.push.PushService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle

/**
 * Receives android.intent.action.MY_PACKAGE_REPLACED and refreshes the registration
 * after the application was updated.
 */
class ApplicationUpdateReceiver : BroadcastReceiver() {

    private val LOG = Log(ApplicationUpdateReceiver::class.java)

    override fun onReceive(context: Context, intent: Intent) {
        LOG.info("Received intent : %s", intent)
        // Only ACTION_MY_PACKAGE_REPLACED does any work; any other action is just logged above.
        when (intent.action) {
            Intent.ACTION_MY_PACKAGE_REPLACED -> AndroidUtil.rendezvous {
                LOG.info("Application was updated trying to refresh registration.")
                // The notification step runs first and catches its own errors, so a failure there
                // does not keep the registration from being refreshed.
                maybeShowNotificationForGoogleServicesTokenChanged(context)
                refreshRegistration(context)
            }
        }
    }

    private fun maybeShowNotificationForGoogleServicesTokenChanged(context: Context) {
        // Catching Throwable covers failures in both the startup upgrade and the push service
        // call.
        try {
            Embryo.startupHandler.tryLifecycleUpgrade(
                    StartupLifecycle.State.UIReady,
                    ComponentName(context, this::class.java)
            )
            val pushService = Embryo.getService(PushService::class.java)
            pushService.maybeShowNotificationForGoogleServicesTokenChanged()
        } catch (t: Throwable) {
            LOG.error(t)
        }
    }

    private fun refreshRegistration(context: Context) {
        val elevationManager = ElevationStateManager.getInstance()
        // The allowlist reason is recorded and the block queued before start() is called with this
        // receiver's tag.
        elevationManager.allowBecause(ElevationStateManager.AllowlistReason.BroadcastApplicationUpdated)
        elevationManager.runWhenElevated {
            kotlin.runCatching {
                Embryo.startupHandler.tryLifecycleUpgrade(
                        StartupLifecycle.State.Ready,
                        ComponentName(context, this::class.java)
                )
                // Returning Unit gives the runCatching result a fixed type, whatever
                // tryLifecycleUpgrade returns.
                Unit
            }.onSuccess {
                // Re-registration is scheduled only when the upgrade to Ready did not throw.
                val service = SDKServices.get(RegistrationService::class.java)
                service.scheduleReregistration()
            }.onFailure {
                LOG.error("Failed to refresh registration", it)
            }
        }
        elevationManager.start("receiver-application-update")
    }
}
