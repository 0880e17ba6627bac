/*
 * Declares the init-level provisioning contract: callers read provisioning state, test flags and
 * the cloud ID, start reprovisioning with a callback that receives a success flag, and subscribe
 * to updates through a Disposable registration.
 */
package cz.dorvezo.provisioning

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import cz.dorvezo.util.TroubleshootingSetting

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface ProvisioningService : ApplicationServices.Service {
    /**
     * These values are nullable, so callers must handle a missing provisioning request or cloud
     * ID.
     */
    val provisioningRequest: String?
    val isProvisioned: Boolean
    fun isTestBuild(): Boolean
    fun isTestProvisioning(): Boolean
    val currentCloudId: String?

    /**
     * Returns the provisioning [TroubleshootingSetting].
     *
     * @return [TroubleshootingSetting]
     */
    fun getTroubleshootingSetting(): TroubleshootingSetting?

    fun reprovision(onProvisioned: (success: Boolean) -> Unit = {})

    fun submitExtProvUrl(uri: String)

    /**
     * Register provisioning callbacks to notify about provisioning updates
     */
    fun subscribeToProvisioningChanges(callback: ProvisioningCallback): Disposable
}
