package cz.dorvezo.android.reactive.softphone.webview

import android.net.Uri
import android.util.Base64
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.WebPage
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent.WebPage.Companion.loadPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A page given as text reaches the WebView as written, hash, percent sign and non-ASCII letters included.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageLoadTest {
    @Test
    fun htmlTextIsShownAsWritten() {
        val html = "<p>50% off, see #1 in the café</p>"
        val webView = WebView(ApplicationProvider.getApplicationContext())
        webView.loadPage(WebPage.Data.Html(html))
        assertEquals(html, shownText(webView))
    }

    /**
     * The text the WebView shows, by the rules of its load methods: loadDataWithBaseURL takes the text as it is;
     * loadData decodes base64, else reads the text as a URL's escaped octets, which end at the first hash.
     */
    private fun shownText(webView: WebView): String? {
        val shadow = shadowOf(webView)
        shadow.lastLoadDataWithBaseURL?.let { return it.data }
        return shadow.lastLoadData?.let {
            if (it.encoding == "base64") String(Base64.decode(it.data, Base64.DEFAULT))
            else Uri.decode(it.data.substringBefore('#'))
        }
    }
}
