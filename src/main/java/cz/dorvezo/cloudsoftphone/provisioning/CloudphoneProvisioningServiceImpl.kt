/*
 * Provides cloud softphone provisioning, taking its state from stored preferences, a settings file
 * and the native provisioning layer. acquireDependencies must run before
 * getTroubleshootingSetting, because it assigns the lateinit service that method reads.
 * Reprovisioning and change subscriptions are delegated to the native layer, and a toast reports
 * the outcome of reprovisioning.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import android.content.Context

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.commons.Disposable
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.provisioning.ProvisioningCallback
import cz.dorvezo.softphone.provisioning.GuiSoftphoneProvisioningServiceImpl
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.TroubleshootingSetting

import java.io.File

/**
 * Cloudphone implementation of provisioning service
 */
class CloudphoneProvisioningServiceImpl : GuiSoftphoneProvisioningServiceImpl() {

    private lateinit var initialScreenService: InitialScreenService
    private lateinit var initialDownloaderService: InitialDownloaderService

    override fun isTestBuild(): Boolean = !GuiPreferences.isBuildReadyForRelease()

    /**
     * Preferences are read only once Instance is initialized; before that the result is false. A
     * stored code such as "1234*" counts as test provisioning, while "1234" does not.
     */
    override fun isTestProvisioning(): Boolean =
        if (Instance.isInitialized()) {
            val provCode = CloudphonePreferences.instance().provCode.get()
            provCode.endsWith("*")
        } else {
            false
        }

    override fun getTroubleshootingSetting(): TroubleshootingSetting =
        initialScreenService.initialScreen.troubleshooting.toTroubleshootingSetting()

    /**
     * An account counts as provisioned when settings.sxml exists in the private directory that
     * getDir returns for "data". The file's contents are not checked.
     */
    override val isProvisioned: Boolean get() = File(getDir("data", Context.MODE_PRIVATE), "settings.sxml").exists()

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        // The parent's dependencies are acquired first, then the two lateinit fields. Reading
        // those fields before this runs throws UninitializedPropertyAccessException.
        super.acquireDependencies(resolver)
        initialScreenService = resolver.getService(InitialScreenService::class.java)
        initialDownloaderService = resolver.getService(InitialDownloaderService::class.java)
    }

    /**
     * The lock covers starting native reprovisioning. The callback logs the result, shows a long
     * toast for success or failure, and then passes the result to onComplete.
     */
    @Synchronized
    override fun reprovision(onComplete: (Boolean) -> Unit) {
        CloudphoneProvisioningServiceNative.reprovision { success ->
            LOG.debug("reprovisioning done, result: ${if (success) "success" else "failed"}")
            ToastUtil.longToast(
                if (success) R.string.reprovisioning_successfully_completed else R.string.reprovisioning_failed
            )
            onComplete(success)
        }
    }

    override fun subscribeToProvisioningChanges(callback: ProvisioningCallback): Disposable =
        CloudphoneProvisioningServiceNative.onReprovisioningSuccess(callback)

    /**
     * The current cloud ID is the stored provisioning code, the same value that isTestProvisioning
     * checks for a trailing asterisk.
     */
    override val currentCloudId: String
        get() = CloudphonePreferences.instance().provCode.get()

    override val provisioningRequest: String
        get() = CloudphoneProvisioningServiceNative.getProvisioningRequest() ?: ""

    companion object {
        private val LOG = Log(CloudphoneProvisioningServiceImpl::class.java)
    }
}
