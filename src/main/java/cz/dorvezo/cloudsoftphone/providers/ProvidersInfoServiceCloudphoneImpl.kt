/*
 * Reports that no provider information exists: the availability check always returns false and the
 * download always returns null instead of a list.
 */
package cz.dorvezo.cloudsoftphone.providers

import cz.dorvezo.providers.ProvidersInfoService
import cz.dorvezo.startup.ApplicationServices

class ProvidersInfoServiceCloudphoneImpl : ApplicationServices.ServiceImpl(), ProvidersInfoService {
    override fun downloadProvidersInfo(): List<ProvidersInfoService.ProviderInfo>? = null

    override fun isProvidesInfoAvailable(): Boolean = false
}
