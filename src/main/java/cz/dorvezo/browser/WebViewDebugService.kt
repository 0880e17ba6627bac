/*
 * Keeps WebView remote debugging switched on or off to match the app's debug and test state. Setup
 * goes through the application service lifecycle: init fetches the provisioning service, and
 * runtime start registers for settings changes. Each step, and every change to the webviewDebug
 * preference, recomputes the desired state. Recomputing only calls the static WebView switch when
 * the result differs from the last applied value.
 */
package cz.dorvezo.browser

import android.webkit.WebView
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.libsoftphone.SDK
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import cz.dorvezo.util.Util

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
class WebViewDebugService : ApplicationServices.ServiceImpl(),
    ApplicationServices.Service,
    Listeners.OnSettingsChanged {

    /**
     * Null until the first evaluation, so the first successful check always applies the setting.
     */
    private var isEnabled: Boolean? = null

    private var provisioningService: ProvisioningService? = null
    private var listenersService: SDKListenersService? = null

    override fun onInitServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        provisioningService = resolver.getService(ProvisioningService::class.java)

        reEvaluateWebViewDebugging()
    }

    override fun onRuntimeServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        listenersService = resolver.getService(SDKListenersService::class.java)
        // The registration is released when the service stops, so settings changes stop arriving
        // after that.
        disposeWhenStopped(listenersService!!.register(this))

        reEvaluateWebViewDebugging()
    }

    override fun onServiceStarted() {
        reEvaluateWebViewDebugging()
    }

    override fun onSettingsChanged() {
        val key = GuiPreferences.peekInstance()?.webviewDebug
        // Other settings changes are ignored, which avoids recomputing on unrelated preferences.
        if (key?.hasChanged() == true) {
            reEvaluateWebViewDebugging()
        }
    }

    private fun reEvaluateWebViewDebugging() {
        // Without an installed WebView nothing is applied and isEnabled stays unchanged, so a
        // later call retries.
        if (!Util.isWebViewAvailable(this)) {
            return
        }

        val enabled = shouldEnableWebViewDebugging()
        // Only touch the WebView setting when the desired state actually changes
        if (isEnabled != enabled) {
            isEnabled = enabled
            WebView.setWebContentsDebuggingEnabled(enabled)
            LOG.info("Remote debugging enabled: $enabled")
        }
    }

    private fun shouldEnableWebViewDebugging(): Boolean {
        // The first true condition wins. Before init, provisioningService is null and both test
        // checks count as false. For example, with SDK.debug false and no provisioning service,
        // debugging is enabled only if the preference is true.
        return when {
            SDK.debug -> true

            provisioningService?.isTestBuild() ?: false -> true

            provisioningService?.isTestProvisioning() ?: false -> true

            GuiPreferences.peekInstance()?.webviewDebug?.get() == true -> true

            else -> false
        }
    }

    companion object {
        private val LOG: Log = Log(WebViewDebugService::class.java)
    }

}
