/*
 * Holds an external provisioning URL until the EULA has been agreed, then hands it to
 * GuiPreferences; the other ProvisioningService members return fixed values. submitExtProvUrl only
 * stores the URL in a state flow. onRuntimeServicesStarted combines that flow with the wizard's
 * EULA flow and passes each new URL to processExtProvUrl, which clears the pending value.
 */
package cz.dorvezo.softphone.provisioning

import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.provisioning.ProvisioningCallback
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.TroubleshootingSetting
import cz.dorvezo.wizard.WizardFragmentService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

open class GuiSoftphoneProvisioningServiceImpl : ApplicationServices.ServiceImpl(), ProvisioningService {

    private var isTestBuild: Boolean = false
    private var isTestProvisioning: Boolean = false

    private var troubleshootingSetting: TroubleshootingSetting? = null

    /**
     * Null means no URL is waiting. Being a StateFlow, it keeps only the latest value, so if
     * several URLs arrive before agreement only the last is processed.
     */
    private val pendingExtProvUrl = MutableStateFlow<String?>(null)

    override fun submitExtProvUrl(url: String) {
        pendingExtProvUrl.value = url
    }

    override fun onRuntimeServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        val wizardService = resolver.getService(WizardFragmentService::class.java)
        // Example: URL "a" is submitted while the EULA is not agreed, so the lambda yields null
        // and filterNotNull drops it. Once agreement flips to true, "a" is emitted and processed.
        // Clearing the pending value then emits null, which is dropped again. Submitting "a" again
        // right away is suppressed by distinctUntilChanged, because "a" is still the last value
        // passed on.
        combine(wizardService.eulaAgreedFlow, pendingExtProvUrl) { isAgreed, url -> if (isAgreed && url != null) url else null }
            .filterNotNull()
            .distinctUntilChanged()
            .onEach { url -> processExtProvUrl(url) }
            .launchIn(this@GuiSoftphoneProvisioningServiceImpl.lifecycleScope)
    }

    /**
     * Fixed at true, so callers always see this service as provisioned.
     */
    override val isProvisioned: Boolean = true

    override fun isTestBuild(): Boolean = isTestBuild

    override fun isTestProvisioning(): Boolean = isTestProvisioning

    override fun getTroubleshootingSetting(): TroubleshootingSetting? = troubleshootingSetting

    /**
     * Reports success at once without doing any work.
     */
    override fun reprovision(onComplete: (Boolean) -> Unit) {
        onComplete(true)
    }

    override val currentCloudId: String = ""

    /**
     * The callback is not kept, and the returned handle is already disposed.
     */
    override fun subscribeToProvisioningChanges(callback: ProvisioningCallback): Disposable = Disposable.disposed()

    override val provisioningRequest: String = ""

    private fun processExtProvUrl(url: String) {
        GuiPreferences.instance().processExtProvUrl(url)
        // The URL has been handed over, so it is no longer pending
        pendingExtProvUrl.update { null }
    }

    companion object {
        @JvmStatic
        protected val PROVISIONING_FILE_NAME: String = "provisioning.xml"
    }
}
