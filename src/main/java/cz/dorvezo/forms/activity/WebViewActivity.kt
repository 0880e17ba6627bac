package cz.dorvezo.forms.activity

import android.view.View
import android.webkit.WebViewClient
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.WebView
import javax.inject.Inject

/**
 * Shows the page at the route's url below the form toolbar. Back goes back in the page history
 * first and leaves the screen when there is none.
 */
class WebViewActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<WebView>(themeRepository) {

    private var webView: android.webkit.WebView? = null

    override fun createContent(): View {
        val view = android.webkit.WebView(this).apply {
            webViewClient = WebViewClient()
            if (routeData.url.isNotEmpty()) {
                loadUrl(routeData.url)
            }
        }
        webView = view
        return view
    }

    override fun onNavigateBack() {
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
            return
        }
        super.onNavigateBack()
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
