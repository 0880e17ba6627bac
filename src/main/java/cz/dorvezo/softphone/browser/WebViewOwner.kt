package cz.dorvezo.softphone.browser

import android.webkit.WebView
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.widget.DorvezoWebView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun DorvezoWebView.awaitPageLoadComplete() {
    // Not loading means no onPageFinished is coming, so waiting would never resume.
    if (!isLoading) return
    // Suspends until the current page finishes loading
    return suspendCancellableCoroutine {
        val wrapper = object : WebViewClientWrapper() {
            // Null so this wrapper adds no JavaScript interface.
            override val jsInterfaceName: String? = null

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Removed on the first finish so the continuation is resumed only once.
                this@awaitPageLoadComplete.removeWebViewClientWrapper(this)
                it.resume(Unit)
            }
        }
        addWebViewClientWrapper(wrapper)
        // Cancelling the wait also detaches the wrapper so it doesn't stay on the view.
        it.invokeOnCancellation {
            removeWebViewClientWrapper(wrapper)
        }
    }
}
