/*
 * Passes each overridden WebChromeClient callback, unchanged, to a parent client and returns the
 * parent's result. Subclasses override just the callbacks they need, and the rest still reach the
 * parent. replaceParentClient swaps the delegate at runtime; callbacks after the swap go to the
 * new parent.
 */
package cz.dorvezo.browser

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView

open class WebChromeClientWrapper(
    private var parent: WebChromeClient
) : WebChromeClient() {

    /**
     * Only calls made after this reach the new parent; nothing is copied over from the old one.
     */
    fun replaceParentClient(parent: WebChromeClient) {
        this.parent = parent
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        parent.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        parent.onReceivedTitle(view, title)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        parent.onReceivedIcon(view, icon)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String?, precomposed: Boolean) {
        parent.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        parent.onShowCustomView(view, callback)
    }

    /**
     * Deprecated overloads are forwarded too, so platforms that still call them reach the parent.
     */
    @Deprecated("Deprecated in Java")
    override fun onShowCustomView(
        view: View,
        requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        parent.onShowCustomView(view, requestedOrientation, callback)
    }

    override fun onHideCustomView() {
        parent.onHideCustomView()
    }

    /**
     * The parent's Boolean decides whether a new window is created; resultMsg is passed on so the
     * parent can deliver the new WebView through it.
     */
    override fun onCreateWindow(
        view: WebView, isDialog: Boolean,
        isUserGesture: Boolean, resultMsg: Message?
    ): Boolean {
        return parent.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onRequestFocus(view: WebView) {
        parent.onRequestFocus(view)
    }

    override fun onCloseWindow(window: WebView) {
        parent.onCloseWindow(window)
    }

    /**
     * A true return means the parent has taken the dialog and must confirm or cancel result
     * itself; the same holds for the confirm, prompt and beforeunload callbacks below.
     */
    override fun onJsAlert(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return parent.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return parent.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return parent.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsBeforeUnload(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return parent.onJsBeforeUnload(view, url, message, result)
    }

    @Deprecated("Deprecated in Java")
    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        parent.onExceededDatabaseQuota(
            url, databaseIdentifier, quota,
            estimatedDatabaseSize, totalQuota, quotaUpdater
        )
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?, callback: GeolocationPermissions.Callback?
    ) {
        parent.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        parent.onGeolocationPermissionsHidePrompt()
    }

    /**
     * The parent is left to grant or deny the request.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        parent.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        parent.onPermissionRequestCanceled(request)
    }

    @Deprecated("Deprecated in Java")
    override fun onJsTimeout(): Boolean {
        return parent.onJsTimeout()
    }

    @Deprecated("Deprecated in Java")
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        parent.onConsoleMessage(message, lineNumber, sourceID)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return parent.onConsoleMessage(consoleMessage)
    }

    /**
     * Kotlin property access here calls the parent's getDefaultVideoPoster getter; the next
     * override does the same for the loading view.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return parent.defaultVideoPoster
    }

    override fun getVideoLoadingProgressView(): View? {
        return parent.videoLoadingProgressView
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        parent.getVisitedHistory(callback)
    }

    /**
     * If the parent returns true it takes on calling filePathCallback, with null on cancel; false
     * tells the WebView that no chooser was shown.
     */
    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        return parent.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
