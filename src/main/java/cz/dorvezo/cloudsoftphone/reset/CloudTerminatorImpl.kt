/*
 * Restarts the app process so that provisioning opens for a given themed cloud account.
 * acquireDependencies must run before restartProcessWithNewAccount, because it is the only place
 * that sets the lateinit scheme service. The restart builds an explicit VIEW intent aimed at the
 * provisioning alias, attaching a link when one can be formatted. It enables that alias, then runs
 * the restart in the lifecycle coroutine scope. An elevation handle is held from before
 * termination preparation until that coroutine ends, whether it completes or throws.
 */
package cz.dorvezo.cloudsoftphone.reset

import android.content.Intent
import android.net.Uri

import androidx.lifecycle.lifecycleScope

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory
import cz.dorvezo.deeplink.ActivityAliasGroup
import cz.dorvezo.deeplink.ActivityAliasType
import cz.dorvezo.deeplink.SupportedSchemesService
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.reset.TerminatorImpl
import cz.dorvezo.startup.ApplicationServices

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.launch

class CloudTerminatorImpl : TerminatorImpl(), CloudTerminator {

    /**
     * Reading this before acquireDependencies has run throws UninitializedPropertyAccessException.
     */
    private lateinit var supportedSchemesService: SupportedSchemesService

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        supportedSchemesService = resolver.getService(SupportedSchemesService::class.java)
    }

    override fun restartProcessWithNewAccount(cloudAccount: ThemedCloudAccount) {
        LOG.info("Restarting process with new account")
        // The handle is requested before prepareForProcessTermination and is only released by the
        // finally block in the launched coroutine.
        val handle = ElevationStateManager.getInstance().requestElevationHandle("terminator-restart-with-new-account")
        prepareForProcessTermination()

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Package and component are both set, so the intent can only resolve to the provisioning
        // alias inside this app.
        intent.setPackage(packageName)
        intent.component = ActivityAliasType.Provisioning.getComponentName(this)
        // Can return null when no provisioning scheme is available, and then formatCSCLink
        // receives a null scheme value.
        val supportedScheme =
            supportedSchemesService.getAnySupportedScheme(SupportedScheme.Type.Provisioning)
        val link = ThemedCloudAccountFactory.formatCSCLink(cloudAccount, supportedScheme?.value)
        // A null link still launches provisioning, just with no data Uri.
        if (link != null) {
            LOG.info("CSC link resolved, launching provisioning intent")
            intent.data = Uri.parse(link)
        } else {
            LOG.warning("No CSC link resolved, launching provisioning intent without data")
        }

        // The alias is enabled before the restart so that the explicit component in the intent can
        // be started.
        ActivityAliasGroup.Provisioning.enableComponent(this)
        lifecycleScope.launch {
            try {
                // Passes a duration of 20 seconds together with the intent.
                restartProcess(20.seconds, intent)
            } finally {
                handle.dispose()
            }
        }
    }

    companion object {
        private val LOG = Log(CloudTerminatorImpl::class.java)
    }
}
