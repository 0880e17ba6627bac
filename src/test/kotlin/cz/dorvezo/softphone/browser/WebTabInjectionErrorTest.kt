/*
 * Checks that a failure from the engine's script preparation stops the browser tab before any page
 * load and shows the error view with the engine's title.
 */
package cz.dorvezo.softphone.browser

import android.content.pm.PackageManager
import android.view.View
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineWebTabs
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.browser.jni.NativeJavaScriptSnippetService.TabKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * When the engine can't prepare the script for the browser tab's page, the page is not loaded and the error view
 * shows the engine's title, with neither retry nor continue.
 */
@RunWith(RobolectricTestRunner::class)
class WebTabInjectionErrorTest {
    @Test
    fun failedScriptKeepsThePageUnloadedAndShowsTheError() {
        val portal = "http://127.0.0.1:8767/portal/"
        // A null script together with a failureTitle makes the engine report a failure for this
        // tab kind and URL; the error message must show that title word for word.
        EngineWebTabs.setSnippet(TabKind.BROWSER.value, portal, null, failureTitle = "script-unavailable")
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val tab = HomeScreens.tab(activity, WebTabFragment::class.java)

        // lastLoadedUrl stays null only when no load was started, so this checks that the failure
        // is handled before loading.
        assertNull(shadowOf(tab.webViewOwner.webView).lastLoadedUrl)
        with(tab.binding) {
            assertEquals(View.VISIBLE, webViewErrorContainer.visibility)
            assertEquals("script-unavailable", webViewErrorMessage.text.toString())
            // Neither button is offered here, unlike the certificate error, which shows continue.
            assertEquals(View.GONE, webViewErrorRetryButton.visibility)
            assertEquals(View.GONE, webViewSslErrorContinueButton.visibility)
        }
    }
}
