/*
 * Opens the forms.WebView route with a title and a page address on the app's navigator, then finds
 * the first WebView in the window's view tree. Robolectric's shadow of that view records the last
 * loaded URL, which must equal the route's page.
 */
package cz.dorvezo.forms.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import cz.dorvezo.android.routes.forms.WebView as WebViewForm

/**
 * The form route forms.WebView (the route a form or the engine opens an in-app page with) shows the web view
 * screen, which loads the route's page.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewRouteJobTest {
    @Test
    fun webViewFormOpensItsPage() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))
        val page = "http://127.0.0.1:8765/help/terms.html"

        activity.appNavigator.navigateTo {
            destination(WebViewForm("Terms", page))
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)

        // error() fails the test when the search finds no WebView at all.
        val webView = findWebView(activity.window.decorView) ?: error("no web view shown")
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree holds none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
