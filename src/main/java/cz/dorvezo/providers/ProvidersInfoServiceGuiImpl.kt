/*
 * Implements the provider service by downloading one XML document from a fixed accounts endpoint
 * with the GUI user agent, then turning each child element named account into a ProviderInfo. An
 * account missing its title, icon or json child is logged and skipped, so one bad entry does not
 * discard the rest of the list.
 */
package cz.dorvezo.providers

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.providers.ProvidersInfoService.ProviderInfo
import cz.dorvezo.startup.ApplicationServices

class ProvidersInfoServiceGuiImpl : ApplicationServices.ServiceImpl(), ProvidersInfoService {
    private val providerLoader = ProviderContentDownloader(
        "https://providers.example/api/accounts",
        GuiPreferences.instance().getUserAgent()
    )

    override fun downloadProvidersInfo(): List<ProviderInfo>? {
        // A failed download returns null, which callers can tell apart from an empty list when the
        // document holds no usable accounts.
        val providersXml = providerLoader.downloadXml() ?: return null
        return providersXml
                .children
                .filter { it.name == "account" }
                .mapNotNull { parseProvider(it) }
    }

    private fun parseProvider(xml: Xml): ProviderInfo? {
        return runCatching {
            val title = requireNotNull(xml.getChildValue("title")) { "missing provider title" }
            val iconUrl = requireNotNull(xml.getChildValue("icon")) { "missing provider icon" }
            val json = requireNotNull(xml.getChildValue("json")) { "missing provider json" }
            // The xml field is filled from the account element's toString, not from one of its
            // child values.
            ProviderInfo(title, iconUrl, xml.toString(), json)
        }.onFailure {
            LOG.error("Error getting provider : %s", it.message)
        }.getOrNull()
    }

    override fun isProvidesInfoAvailable(): Boolean {
        return true
    }

    companion object {
        private val LOG = Log(ProvidersInfoService::class.java)
    }
}
