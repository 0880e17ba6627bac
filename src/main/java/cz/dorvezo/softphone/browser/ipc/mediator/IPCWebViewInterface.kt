package cz.dorvezo.softphone.browser.ipc.mediator

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cz.dorvezo.browser.WebViewLogProvider

/**
 * Establishes a duplex communication channel with the web app via [MessageChannel].
 * Calls [onMessageCallback] for each received message on the main thread.
 * Use [sendMessage] to send messages to the web app.
 * Call [setupChannel] upon page start.
 */
class IPCWebViewInterface(
    private val webView: WebView,
    private val scope: String,
    private val onMessageCallback: (message: String) -> Unit
) : AutoCloseable {
    /**
     * JavascriptInterface methods run on a WebView background thread. Posting here keeps
     * onMessageCallback on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private val LOG = WebViewLogProvider.createLog(IPCWebViewInterface::class.java)
        /**
         * 1. Creates a messageChannel on WebView's side
         * 2. Links our onMessage handler to WebView's messageChannel when the app sends data
         */
        private const val MESSAGE_CHANNEL_TEMPLATE =
            """(function() {
    window.%s = { messageChannel: new MessageChannel() };
    window.%s.messageChannel.port1.onmessage = function(e) { window._AndroidInterface.onMessage(JSON.stringify(e.data)); };
})();"""

        /**
         * Sends a message to the web app via MessageChannel
         */
        private const val MESSAGE_SEND_TEMPLATE =
            "window.%s.messageChannel.port1.postMessage(%s);"

        // The scope becomes a window property name. For example, "ipc" yields
        // window.ipc.messageChannel.
        private fun getMessageChannelTemplate(scope: String) =
            String.format(MESSAGE_CHANNEL_TEMPLATE, scope, scope)

        // The message is inserted verbatim as a JS expression, so it must already be valid, such
        // as serialized JSON.
        private fun getMessageSendTemplate(scope: String, message: String) =
            String.format(MESSAGE_SEND_TEMPLATE, scope, message)
    }

    init {
        LOG.debug("Injecting `_AndroidInterface` into WebView")
        // This name must match the one used in MESSAGE_CHANNEL_TEMPLATE. The object becomes
        // visible to JS only from the next page load.
        webView.addJavascriptInterface(this, "_AndroidInterface")
    }

    /**
     * Until this runs on the current page, sendMessage has no port to post to.
     */
    fun setupChannel() {
        val script = getMessageChannelTemplate(scope)
        LOG.debug("Setting up message channel $scope")
        webView.evaluateJavascript(script, null)
    }

    override fun close() {
        LOG.debug("Removing `_AndroidInterface` from WebView")
        webView.removeJavascriptInterface("_AndroidInterface")
    }

    @JavascriptInterface
    fun onMessage(message: String) {
        handler.post {
            onMessageCallback(message)
        }
    }

    fun sendMessage(message: String) {
        try {
            webView.evaluateJavascript(getMessageSendTemplate(scope, message), null)
        } catch (e: Exception) {
            // Errors are only logged; the message is lost and the caller is not told.
            LOG.error("Failed to send message to WebView", e)
        }
    }
}
