package cz.dorvezo.softphone.browser

import android.content.pm.PackageManager
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.host.ShadowScriptRecordingWebView
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.browser.ipc.mediator.IPCWebViewInterface
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * Home on the browser tab with allowIPCInCustomTab on, where the portal page has started: the screen host, the page's
 * web view and the IPC bridge through which the test plays the page's messages.
 */
internal data class WebTabPage(val activity: GuiScreenActivity, val page: ShadowScriptRecordingWebView, val bridge: IPCWebViewInterface) {
    companion object {
        fun open(portal: String = "http://127.0.0.1:8765/portal/"): WebTabPage {
            shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
            val activity = HomeScreens.open(
                mapOf(
                    "tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal,
                    "externalBrowserTab" to false, "allowIPCInCustomTab" to true,
                ),
                Home.showTab(Tab.BROWSER.tag),
            )
            val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
            val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
            page.webViewClient.onPageStarted(webView, portal, null)
            return WebTabPage(activity, page, page.getJavascriptInterface("_AndroidInterface") as IPCWebViewInterface)
        }
    }
}
