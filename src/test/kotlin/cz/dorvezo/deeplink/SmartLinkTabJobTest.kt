package cz.dorvezo.deeplink

import android.app.Application
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.host.ShadowScriptRecordingWebView
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.internal.service.NativeSmartLinkService
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.browser.WebTabFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * A smart link the engine runs that navigates to the browser tab with a relative page opens Home on that tab
 * (the deep-link service's handler, with the link encoded in the route), and once the tab's portal has loaded, the tab loads the page.
 */
@RunWith(RobolectricTestRunner::class)
class SmartLinkTabJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun tabSmartLinkOpensHomeOnTheTabsPage() {
        val portal = "http://127.0.0.1:8765/portal/"
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        HomeScreens.open(mapOf("tabOrder" to "keypad,browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false))
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val action = NavigateAction(TabNavigation("browser", TabNavigation.BrowserOptions("news/", false, false)))
        NativeSmartLinkService::class.java.getDeclaredMethod("onSharedTriggeredNavigateAction", NavigateAction::class.java)
            .apply { isAccessible = true }.invoke(null, action) // as the engine calls it
        HomeScreens.idle()
        val home = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomeScreens.idle()

        val webView = HomeScreens.tab(home, WebTabFragment::class.java).webViewOwner.webView
        val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
        page.webViewClient.onPageStarted(webView, portal, null) // the portal loads (Robolectric runs no page)
        page.webViewClient.onPageFinished(webView, portal)
        HomeScreens.idle()
        assertEquals(portal + "news/", page.lastLoadedUrl)
    }
}
