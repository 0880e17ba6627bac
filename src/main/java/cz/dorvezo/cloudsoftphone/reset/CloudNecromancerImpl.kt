package cz.dorvezo.cloudsoftphone.reset

import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.cloudsoftphone.backup.NativeBackupServiceCloud
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.NecromancerImpl
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.ringtone.RingtoneHandler
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.softphone.quickdial.QuickDialUtil
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.widget.DorvezoWebView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Cloud-specific Necromancer implementation.
 *
 * Extends the base NecromancerImpl with Cloud-specific behavior:
 * - User data backup
 * - Cloud-specific notifications
 * - Cloud-specific routing
 *
 * Account information is taken from a CloudResetConfig when one is given.
 */
class CloudNecromancerImpl : NecromancerImpl(), CloudNecromancer {

    /**
     * Both lateinit fields are set only in acquireDependencies, so that must run before any reset
     * or cleanup call, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationService: SoftphoneNotificationService
    private lateinit var cloudTerminator: CloudTerminator

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)

        notificationService = resolver.getService(SoftphoneNotificationService::class.java)
        cloudTerminator = resolver.getService(CloudTerminator::class.java)
    }

    /**
     * Orchestrates the complete reset flow for Cloud app.
     *
     * If the config is a CloudResetConfig carrying an account, the process
     * is restarted with that account.
     *
     * @param config ResetConfig with mode and user action, optionally a CloudResetConfig with account info
     */
    override fun resetApplication(config: ResetConfig) {
        val mode = config.mode
        val showUi = config.showUi

        LOG.info("Reset requested: mode=$mode, showUi=$showUi")

        // If UI flow was requested, launch it
        if (config.showUi) {
            // If launching the UI flow fails, the request falls through to the direct termination
            // below instead of being dropped.
            if (showUiFlow(config).isSuccess) {
                LOG.info("Delegating reset to UI flow")
                return
            }
        }

        // Check if already terminating; the state is set in the same step, before launching, so a
        // second call arriving while the coroutine runs hits this guard.
        if (!_terminationState.compareAndSet(Necromancer.TerminationState.Idle, Necromancer.TerminationState.Terminating(config))) {
            // Any state other than Idle makes repeated requests no-ops. The UI branch above is not
            // covered by this guard.
            LOG.warning("Reset requested but already in state ${_terminationState.value}, ignoring")
            return
        }

        LOG.info("Starting termination sequence")

        lifecycleScope.launch {
            runCatching {
                // Wait for all state machines to complete their reset
                awaitTermination(config.mode, config.userAction)

                // Get the target account from config (if Cloud)
                val targetAccount = (config as? CloudResetConfig)?.cloudAccount

                // Restart with new account if provided, otherwise just restart
                if (targetAccount != null) {
                    // A CloudResetConfig with an account restarts into that account. A plain
                    // ResetConfig, or a null account, restarts with no account.
                    cloudTerminator.restartProcessWithNewAccount(targetAccount)
                } else {
                    cloudTerminator.restartProcess()
                }
            }.onFailure { throwable ->
                // Always reset state to Idle so we don't get stuck
                _terminationState.update { Necromancer.TerminationState.Idle }
                // The state goes back to Idle first so later resets are accepted. Cancellation is
                // then rethrown so it still propagates.
                if (throwable is CancellationException) throw throwable
                LOG.error("Termination sequence failed: $throwable")
            }
        }
    }

    /**
     * Backs up current user data.
     *
     * This is a suspend function that completes when the backup finishes.
     *
     * @return Result indicating success or failure of backup operation
     */
    override suspend fun backupUserData(): Result<Unit> {
        // Backup failure is returned as a Result failure, not thrown. After cancellation, a late
        // callback's resume is ignored by the continuation.
        return suspendCancellableCoroutine { continuation ->
            LOG.info("Starting user data backup")

            // Call NativeBackupServiceCloud to perform the backup
            val disposable = NativeBackupServiceCloud.backupCurrentUser(
                object : NativeBackupServiceCloud.CompletionCallback {
                    override fun onBackupCompleted(success: Boolean) {
                        if (success) {
                            LOG.info("User data backup succeeded")
                            continuation.resume(Result.success(Unit))
                        } else {
                            LOG.error("User data backup failed")
                            continuation.resume(Result.failure(Throwable("Backup failed")))
                        }
                    }
                }
            )

            // Handle cancellation by disposing the backup operation
            continuation.invokeOnCancellation {
                // Stops the native backup when the awaiting coroutine is cancelled.
                disposable.dispose()
            }
        }
    }

    /**
     * Handles Cloud-specific resets and cleanup.
     *
     * Cloud-specific behavior:
     * - Resets ringtone handler
     * - Resets quick dial cache
     * - Destroys WebViews
     * - May show notifications
     */
    override fun prepareForPlatformReset(mode: ResetMode, userAction: Boolean) {
        LOG.info("Cloud-specific platform reset preparation")

        // Call base implementation first
        super.prepareForPlatformReset(mode, userAction)

        // Cancel all notifications
        notificationService.cancelAllNotifications()

        // Show logout notification if not user-initiated logout
        if (!userAction && mode == ResetMode.Logout) {
            // Only a Logout the user did not trigger shows this notice.
            notificationService.showYouHaveBeenLoggedOutNotification()
        }

        // Reset ringtone handler
        RingtoneHandler.getInstance().reset()

        // Reset quick dial cache
        QuickDialUtil.reset()

        // Destroy all WebViews
        DorvezoWebView.destroyAndWipeAllWebViews()
    }

    override fun showUiFlow(config: ResetConfig): Result<Unit> {
        // The account is serialized into the route; without one, cloudAccount is null.
        val intent = Router.createIntent(this) {
            destination(
                Reset(
                    resetKind = config.mode.toResetKind(),
                    askQuestions = config.userAction,
                    cloudAccount = (config as? CloudResetConfig)?.cloudAccount?.let { account ->
                        ThemedCloudAccountFactory.serialize(account)
                    }
                )
            )
        }
        // A launch failure becomes a failed Result, which makes resetApplication fall back to
        // direct termination.
        return runCatching { intent.launch(this) }
    }

    companion object {
        internal val LOG = Log(CloudNecromancerImpl::class.java)
    }
}
