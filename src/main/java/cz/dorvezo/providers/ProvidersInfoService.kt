/*
 * Declares a runtime-level service that reports whether provider data is available and downloads
 * providers as records with title, icon URL, XML and JSON; the download may return null.
 */
package cz.dorvezo.providers

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface ProvidersInfoService : ApplicationServices.Service {
    data class ProviderInfo(
        val title: String,
        val iconUrl: String,
        val xml: String,
        val json: String,
    )

    fun isProvidesInfoAvailable(): Boolean

    fun downloadProvidersInfo(): List<ProviderInfo>?
}
