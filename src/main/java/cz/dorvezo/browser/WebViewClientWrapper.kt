/*
 * Lets a WebView client hand every callback to another WebViewClient that can be swapped at
 * runtime. Each override calls the same method on the current parent with the same arguments and
 * returns its result unchanged. Until attachParent is called, the parent is a plain WebViewClient,
 * so callbacks get the platform's default behaviour. Subclasses must supply getJsInterfaceName and
 * may override any callback except the final String-based shouldOverrideUrlLoading. Not calling
 * super in such an override stops that event from reaching the parent.
 */
package cz.dorvezo.browser

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

/**
 * A wrapper for [WebViewClient]. It allows to set a parent which delegates all the calls to it.
 */
abstract class WebViewClientWrapper() : WebViewClient() {

    /**
     * Each concrete subclass must supply this; the nullable type allows returning null.
     */
    abstract fun getJsInterfaceName(): String?

    private var _parent: WebViewClient = WebViewClient()

    /**
     * The new parent takes effect from the next callback, since each override reads the field at
     * call time. It must not be this wrapper itself, or every override would call itself without
     * end.
     */
    fun attachParent(parent: WebViewClient) {
        this._parent = parent
    }

    /**
     * Marked final, so the legacy String variant always forwards and subclasses can only change
     * URL handling through the request-based overload below.
     */
    @Deprecated("Deprecated in Java")
    final override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return _parent.shouldOverrideUrlLoading(view, url)
    }

    /**
     * The result decides whether the WebView loads the URL itself: true means the parent has
     * handled it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return _parent.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        return _parent.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        return _parent.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView, url: String) {
        return _parent.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        return _parent.onPageCommitVisible(view, url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return _parent.shouldInterceptRequest(view, url)
    }

    /**
     * A null result from the parent lets the WebView fetch the resource normally; a non-null
     * response is served instead.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return _parent.shouldInterceptRequest(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun onTooManyRedirects(view: WebView, cancelMsg: Message?, continueMsg: Message?) {
        return _parent.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        return _parent.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        return _parent.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        return _parent.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onFormResubmission(view: WebView, dontResend: Message?, resend: Message?) {
        return _parent.onFormResubmission(view, dontResend, resend)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        return _parent.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * The parent decides whether to proceed or cancel through the handler; the default
     * WebViewClient cancels the load.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
        return _parent.onReceivedSslError(view, handler, error)
    }

    /**
     * With the default parent the request is cancelled, so no certificate is sent.
     */
    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        return _parent.onReceivedClientCertRequest(view, request)
    }

    /**
     * With the default parent the handler is cancelled and no credentials are supplied.
     */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler?, host: String?, realm: String?) {
        return _parent.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    /**
     * Returning true tells the WebView that the key event is handled outside the page.
     */
    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent?): Boolean {
        return _parent.shouldOverrideKeyEvent(view, event)
    }

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent?) {
        return _parent.onUnhandledKeyEvent(view, event)
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        return _parent.onScaleChanged(view, oldScale, newScale)
    }

    override fun onReceivedLoginRequest(view: WebView, realm: String?, account: String?, args: String?) {
        return _parent.onReceivedLoginRequest(view, realm, account, args)
    }


    /**
     * The parent's result decides whether the app survives the renderer exiting; the default
     * returns false, which lets the system end the app.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        return _parent.onRenderProcessGone(view, detail)
    }

    /**
     * Only called on API 27 and above; the parent answers the threat through the callback.
     */
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    override fun onSafeBrowsingHit(
        view: WebView,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        return _parent.onSafeBrowsingHit(view, request, threatType, callback)
    }

}
