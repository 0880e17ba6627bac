/*
 * Tracks which URL a WebView shows, covering both real page loads and single-page-app history
 * changes that never reach a WebViewClient callback. On each page start it injects script that
 * wraps history.pushState, replaceState, go, back and forward in Proxies and listens for popstate;
 * each of these calls back into onHistoryChanged through the named JavaScript interface. Page
 * start, page finish and bridge calls all go through maybeTriggerUrlObserver. That method keeps
 * the last URL in an atomic reference and posts the observer on the given Handler only when the
 * URL changes.
 */
package cz.dorvezo.browser

import android.graphics.Bitmap
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cz.dorvezo.util.digestSHA1ToHex
import java.util.concurrent.atomic.AtomicReference

/**
 * Watches the supplied url as well as the history operations on each page.
 */
class BackStackObservingWebViewClient(
    private val handler: Handler,
    private val currentUrlObserver: (HistoryOperation, String) -> Unit
) : WebViewClientWrapper() {

    /**
     * The injected script addresses the bridge as window.<this name>, so this value and the one
     * returned by getJsInterfaceName are the same string.
     */
    private val jsInterfaceName = "_" + "BackStackObservingWebViewClient".digestSHA1ToHex() + "_android"
    override fun getJsInterfaceName(): String = jsInterfaceName
    /**
     * Atomic because JavascriptInterface methods run on a background thread, while onPageStarted
     * and onPageFinished run on the WebView's thread.
     */
    private val lastUrlRef = AtomicReference<String?>(null)

    val lastUrl: String? get() = lastUrlRef.get()

    /**
     * This method is called when the page starts loading
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Each wrapper calls the real method first and reads window.location.href afterwards, so
        // pushState and replaceState report the new URL. go, back and forward navigate
        // asynchronously, so the href read right after may still be the old one; the popstate
        // event that follows reports the new one.
        val script = """
            (function() {
                window.history.pushState = new Proxy(window.history.pushState, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.$jsInterfaceName.onHistoryChanged("pushState", window.location.href);
                    return result;
                  }
                });
                window.history.replaceState = new Proxy(window.history.replaceState, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.$jsInterfaceName.onHistoryChanged("replaceState", window.location.href);
                    return result;
                  }
                });
                window.history.go = new Proxy(window.history.go, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.$jsInterfaceName.onHistoryChanged("go", window.location.href);
                    return result;
                  }
                });
                window.history.back = new Proxy(window.history.back, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.$jsInterfaceName.onHistoryChanged("back", window.location.href);
                    return result;
                  }
                });
                window.history.forward = new Proxy(window.history.forward, {
                  apply: (target, thisArg, argArray) => {
                    var result = target.apply(thisArg, argArray);
                    window.$jsInterfaceName.onHistoryChanged("forward", window.location.href);
                    return result;
                  }
                });
                window.addEventListener("popstate", function() {
                    window.$jsInterfaceName.onHistoryChanged("popstate", window.location.href);
                });
            })();
        """.trimIndent()

        LOG.info("Injecting JS history proxy")
        view.evaluateJavascript(script, null)

        try {
            // Errors while recording the URL or posting to the handler are logged instead of
            // propagating out of the WebView callback.
            maybeTriggerUrlObserver(HistoryOperation.PAGE_STARTED, url)
        } catch (e: Throwable) {
            LOG.error("Exception in onPageStarted: %s", e)
        }
    }

    /**
     * Called from page script on a background thread. An operation name not in HistoryOperation
     * maps to UNKNOWN rather than failing, and any error is logged, not thrown back into
     * JavaScript.
     */
    @JavascriptInterface
    fun onHistoryChanged(operation: String, url: String) {
        try {
            maybeTriggerUrlObserver(HistoryOperation.fromString(operation), url)
        } catch (e: Throwable) {
            LOG.error("Exception in onHistoryChanged($operation): %s", e)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        try {
            maybeTriggerUrlObserver(HistoryOperation.PAGE_FINISHED, url)
        } catch (e: Throwable) {
            LOG.error("Exception in onPageFinished: %s", e)
        }
    }

    private fun maybeTriggerUrlObserver(operation: HistoryOperation, url: String) {
        // getAndSet stores the new URL and returns the previous one in one step, so two threads
        // reporting the same URL notify only once. Example: pageStarted for a URL followed by
        // pageFinished for the same URL gives a single notification, tagged PAGE_STARTED.
        val old = lastUrlRef.getAndSet(url)
        if (old == url) return

        // Notify observer on the handler thread
        handler.post {
            currentUrlObserver(operation, url)
        }
    }

    /**
     * The opName values for the first six constants are the strings the injected script sends;
     * PAGE_STARTED and PAGE_FINISHED are used from Kotlin, and UNKNOWN is the fallback of
     * fromString.
     */
    enum class HistoryOperation(val opName: String) {
        PUSH_STATE("pushState"),
        REPLACE_STATE("replaceState"),
        GO("go"),
        BACK("back"),
        FORWARD("forward"),
        POP_STATE("popstate"),
        PAGE_STARTED("pageStarted"),
        PAGE_FINISHED("pageFinished"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Linear search over every constant by opName, e.g. "popstate" gives POP_STATE and
             * "scroll" gives UNKNOWN.
             */
            fun fromString(opName: String): HistoryOperation {
                return values().find { it.opName == opName } ?: UNKNOWN
            }
        }
    }

    companion object {
        private val LOG = WebViewLogProvider.createLog(BackStackObservingWebViewClient::class.java)
    }
}
