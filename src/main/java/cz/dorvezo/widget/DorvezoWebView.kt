/*
 * Builds a WebView on a wrapped context with JavaScript, DOM storage, zoom and cookies enabled.
 * All WebViewClient installation goes through WebViewInterfaceHolder, which holds the back-stack
 * observer, the JavaScript interfaces and the render-crash handler. URL changes seen by the
 * back-stack client are passed to every listener added with addUrlListener. Each instance joins a
 * shared tracker when built and leaves it when destroyed, so the companion functions can tear down
 * every live view and then wipe storage and cookies. Each instance is torn down only once, either
 * by destroy or by the render-process-gone path.
 */
package cz.dorvezo.widget

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import cz.dorvezo.ali.Log
import cz.dorvezo.browser.ApplicationDetailsInterface
import cz.dorvezo.browser.BackStackObservingWebViewClient
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.browser.QRScannerInterface
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.browser.WebViewLogProvider
import cz.dorvezo.commons.Disposable
import cz.dorvezo.ext.asNavigationResultCaller
import cz.dorvezo.ext.asPermissionRequestLauncherOwner
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.internal.ListenerHolder
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.util.InstanceTracker
import cz.dorvezo.util.pdf_viewer.PdfViewer
import cz.dorvezo.widget.webview.DorvezoWebViewFileDownloader
import cz.dorvezo.widget.webview.WebViewInterfaceHolder
import java.util.function.Consumer
import android.view.WebViewContextWrapper

/**
 * Extension of the [WebView], which provides:
 * - history back stack observation ([addUrlListener]).
 * - creation of the [WebView] with a context wrapped by [WebViewContextWrapper]
 * - JavaScript interfaces for blob downloads, QR scanning and application details.
 */
class DorvezoWebView private constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int, @Suppress("UNUSED_PARAMETER") tag: Void?
) : WebView(
    context, attrs, defStyleAttr, defStyleRes
), WebViewLifecycle {

    /**
     * The extra null Void argument gives the private constructor a distinct signature, so the
     * context is wrapped here once before it reaches WebView.
     */
    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
    ) : this(WebViewContextWrapper.wrap(context), attrs, defStyleAttr, defStyleRes, null)

    private val urlListeners = ListenerHolder<Consumer<String>>()
    /**
     * A view is not attached during construction, so its handler is normally null and the callback
     * falls back to a main-looper handler.
     */
    private val backStackObservingWebViewClient = BackStackObservingWebViewClient(
        handler ?: Handler(
            Looper.getMainLooper()
        )
    ) { _, url: String ->
        urlListeners.apply { it: Consumer<String> -> it.accept(url) }
        if (VERBOSE_LOGGING) dumpCurrentState("urlChanged($url)")
    }

    /**
     * Reads the wrapped context that was passed to super; if it yields no owner, construction
     * fails with IllegalArgumentException.
     */
    private val permissionRequestLauncherOwner = requireNotNull(
        context.asPermissionRequestLauncherOwner()
    ) { "The context passed to DorvezoWebView must implement PermissionRequestLauncherOwner" }
    private val blobDownloaderInterface = BlobDownloaderInterface()
    private val qrScannerInterface = QRScannerInterface(
        this,
        permissionRequestLauncherOwner,
        context.asNavigationResultCaller()
    )
    private val applicationDetailsInterface = ApplicationDetailsInterface(this)
    /**
     * Lets inner wrappers handle a dead renderer first; otherwise it logs the event, tears the
     * view down without removing JavaScript interfaces, and returns true so the platform treats
     * the crash as handled.
     */
    private val renderProcessGoneHandler = object : WebViewClientWrapper() {
        private val jsInterfaceName: String? = null
        override fun getJsInterfaceName(): String? {
            return jsInterfaceName
        }

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
            if (super.onRenderProcessGone(view, detail)) {
                return true
            }
            LOG.warning(
                "WebView render process gone, destroying WebView. didCrash=" + detail?.didCrash(),
            )
            destroyAfterRenderProcessGone()
            return true
        }
    }

    /**
     * The overridden setWebViewClient always throws, so the holder installs clients through this
     * lambda, which calls WebView's own implementation.
     */
    private val webViewInterfaceHolder = WebViewInterfaceHolder(
        this, { client: WebViewClient -> super.setWebViewClient(client) },
        backStackObservingWebViewClient,
        blobDownloaderInterface, qrScannerInterface, applicationDetailsInterface,
        renderProcessGoneHandler
    )
    private val downloadListener =
        DorvezoWebViewFileDownloader(this, permissionRequestLauncherOwner, blobDownloaderInterface)

    /**
     * WebView progress runs from 0 to 100; for example, 100 counts as finished and 99 as still
     * loading.
     */
    val isLoading: Boolean
        get() = progress < 100

    /**
     * Registers a listener notified with the new URL whenever the back stack URL changes.
     */
    fun addUrlListener(listener: Consumer<String>): Disposable {
        return urlListeners.add(listener)
    }

    fun addWebViewClientWrapper(wrapper: WebViewClientWrapper) {
        webViewInterfaceHolder.addWrapper(wrapper)
    }

    fun removeWebViewClientWrapper(wrapper: WebViewClientWrapper) {
        webViewInterfaceHolder.removeWrapper(wrapper)
    }

    @Deprecated(
        "Replaced by addWebViewClientWrapper",
        replaceWith = ReplaceWith("throw UnsupportedOperationException(\"Use setWebViewClientWrapper instead\")")
    )
    /**
     * Always throws, so callers must register clients through addWebViewClientWrapper.
     */
    override fun setWebViewClient(client: WebViewClient) {
        throw UnsupportedOperationException("Use setWebViewClientWrapper instead")
    }

    /**
     * Each load and navigation override below runs the platform call through logging, so the
     * back-stack dump brackets it when verbose logging is on.
     */
    override fun loadUrl(url: String) {
        logging("loadUrl($url)") { super.loadUrl(url) }
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        logging("loadData(mimeType=$mimeType, encoding=$encoding, data.length=${data.length})") {
            super.loadData(data, mimeType, encoding)
        }
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?
    ) {
        logging("loadDataWithBaseURL(baseUrl=$baseUrl, mimeType=$mimeType, encoding=$encoding, data.length=${data.length}, historyUrl=$historyUrl)") {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    override fun goBack() {
        logging("goBack") { super.goBack() }
    }

    override fun goForward() {
        logging("goForward") { super.goForward() }
    }

    override fun goBackOrForward(steps: Int) {
        logging("goBackOrForward($steps)") { super.goBackOrForward(steps) }
    }

    fun setOnPdfRenderListener(listener: PdfViewer.OnPdfRenderListener?) {
        downloadListener.pdfRenderListener = listener
    }

    /**
     * Shared by destroy and destroyAfterRenderProcessGone, so whichever runs second returns early.
     */
    private var destroyed = false

    /**
     * Stops loading, cleans up and releases webview resources.
     */
    override fun destroy() {
        if (destroyed) return // try to be idempotent
        destroyed = true
        // Clears history, blanks the page and pauses before the shared release step, so no page
        // keeps running while resources are freed.
        clearHistory()
        this.loadUrl("about:blank")
        this.onPause()
        destroyInternal(true)
    }

    /**
     * This is like [destroy] but doesn't remove the JavaScript interfaces and detaches
     * the WebView from its parent instead of loading a blank page.
     */
    fun destroyAfterRenderProcessGone() {
        if (destroyed) return

        destroyed = true
        // Detach from the view hierarchy before releasing resources.
        (parent as? ViewGroup)?.removeView(this)

        // Passing false keeps the JavaScript interfaces registered, because this path has already
        // left the hierarchy instead of loading a blank page.
        destroyInternal(false)
    }

    /**
     * Closes the interface holder before WebView's own destroy, then drops the view from the
     * tracker so destroyAllWebViews no longer reaches it.
     */
    private fun destroyInternal(removeJavaScriptInterfaces: Boolean) {
        removeAllViews()
        destroyDrawingCache()
        webViewInterfaceHolder.close(removeJavaScriptInterfaces)
        super.destroy()
        sInstances.remove(this)
    }

    /**
     * Runs after every property initializer declared above it, so the holder, the download
     * listener and the destroyed flag already exist. The cookie acceptance set here applies to the
     * process-wide CookieManager.
     */
    init {
        sInstances.add(this)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        // The stored user agent is used only when the softphone instance is initialized and the
        // preference is non-empty; otherwise WebView keeps its default.
        if (Instance.isInitialized()) {
            val webUserAgent = GuiPreferences.instance().webUserAgent.get()
            if (!TextUtils.isEmpty(webUserAgent)) {
                webSettings.userAgentString = webUserAgent
            }
        }
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.domStorageEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        isFocusableInTouchMode = true
        isFocusable = true
        // Downloads, including blob downloads and PDFs rendered through the listener set by
        // setOnPdfRenderListener, go to this view's file downloader.
        setDownloadListener(downloadListener)
    }

    /**
     * Marks the current entry with "*". For example, with three entries and currentIndex 1, only
     * the second URL line starts with "*". Null entries are skipped.
     */
    private fun dumpCurrentState(message: String) {
        LOG.debug(
            "%s", StringBuilder("BackStack Session Dump:\n")
                .append("  message: $message\n").append("  url: $url\n")
                .append("  lastUrl: ${backStackObservingWebViewClient.lastUrl}\n")
                .append("  backForwardList:\n")
                .apply {
                    val backForwardList = copyBackForwardList()
                    for (i in 0 until backForwardList.size) {
                        backForwardList.getItemAtIndex(i).also { item ->
                            if (item != null) {
                                val cursor = if (i == backForwardList.currentIndex) {
                                    "*"
                                } else {
                                    " "
                                }
                                append("    $cursor ${item.url}\n")
                            }
                        }
                    }
                }.append("  canGoBack: ${canGoBack()}\n")
                .append("  canGoForward: ${canGoForward()}\n")
                .toString()
        )
    }

    /**
     * The AFTER dump is in finally, so it runs even if the delegate throws; otherwise the
     * delegate's result is returned unchanged.
     */
    private inline fun <T> logging(message: String, delegate: () -> T): T {
        try {
            if (VERBOSE_LOGGING) dumpCurrentState("BEFORE: $message")
            return delegate()
        } finally {
            if (VERBOSE_LOGGING) dumpCurrentState("AFTER: $message")
        }
    }

    companion object {

        /**
         * When false, both logging and the URL-change callback skip the state dump.
         */
        private val VERBOSE_LOGGING = false

        @JvmField
        val KNOWN_SUPPORTED_SCHEMES_BY_WEBVIEW = listOf(
            "http", "https", "file", "ftp", "ftps", "about", "javascript"
        )

        @JvmField
        val ALLOWED_INTENT_URIS = listOf("intent://play.google.com/store")

        private val LOG: Log = WebViewLogProvider.createLog(DorvezoWebView::class.java)
        private val sInstances = InstanceTracker<DorvezoWebView>()

        @JvmStatic
        fun destroyAllWebViews() {
            // Calls destroy on each tracked view, which runs the full teardown including removal
            // of the JavaScript interfaces.
            sInstances.accept { webView: DorvezoWebView -> webView.destroy() }
        }

        /**
         * Stops loading, cleans up and releases webview resources and cleans up webview cache and history.
         */
        @JvmStatic
        fun destroyAndWipeAllWebViews() {
            // Views are destroyed before the web storage is deleted; the cookies are flushed only
            // in the callback, after removal has completed.
            destroyAllWebViews()
            WebStorage.getInstance().deleteAllData()
            CookieManager.getInstance().removeAllCookies {
                CookieManager.getInstance().flush()
            }
        }
    }
}
