package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.reactive.softphone.webview.client.JsInterface
import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature
import cz.dorvezo.commons.observable.MessageChannel
import java.lang.ref.WeakReference

/**
 * Exposes MessageChannel for communication between JavaScript and Kotlin.
 *
 * @param ipcScope namespace for the IPC communication.
 * @param channel [MessageChannel] to be exposed to the web page. Both ends have the same API
 * (i.e. `send` and `observe`), however they represent the communication channel differently
 * -- web page uses `onMessage` to receive and calling `postMessage` to send.
 *
 * Receiving a message from web is done by subscribing to [channel] and receiving messages
 * inside the observe callback. Sending to web is done by `channel.send(message)` that
 * triggers the observe callback which is handled by this instance forwarding the message to the
 * web.
 */
class IpcCommunication(
    private val ipcScope: String,
    private val channel: MessageChannel,
    loggerFactory: LoggerFactory? = null,
) : JsInterface("_AndroidInterface"), WebViewClientFeature.PageState, AutoCloseable {

    private var channelSubscription: MessageChannel.Subscription? = null

    private val logger = loggerFactory?.createLogger(IpcCommunication::class.java)

    /**
     * Handler for forwarding messages from JavaScript on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Weak so the channel observer does not keep a released WebView alive; it is cleared in close.
     */
    private var webView: WeakReference<WebView> = WeakReference(null)

    override fun attach(webView: WebView) {
        super.attach(webView)
        // Drops any earlier subscription before resubscribing, so a second attach never forwards
        // to two views. Because close clears the reference, the new view is stored after it.
        close()
        this.webView = WeakReference(webView)

        // Forward messages from Kotlin to the attached web view.
        channelSubscription = channel.subscribe().apply {
            // Reads the reference on every message, so messages after close or after the view is
            // collected are dropped.
            observe {
                this@IpcCommunication.webView.get()?.let { webView ->
                    sendMessage(webView, it)
                }
            }
        }
    }

    override fun release(webView: WebView) {
        super.release(webView)
        close()
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Window globals don't survive navigation, so the JS channel is recreated for every page.
        setupChannel(view)
    }

    /**
     * WebView calls this off the main thread; the payload is JSON.stringify of what the page
     * posted on port2.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun onMessage(message: String) {
        // Pass the message on from the main thread.
        handler.post {
            logger?.d("Receiving message $ipcScope")
            // Before attach there is no subscription and the message is dropped.
            channelSubscription?.send(message)
        }
    }

    override fun onPageFinished(view: WebView, url: String) = Unit

    /**
     * Setup message channel from JavaScript.
     * 1. Setup MessageChannel between JavaScript and Kotlin in the [ipcScope].
     * 2. Listen for messages from JavaScript and forward them to the native interface [onMessage].
     */
    private fun setupChannel(webView: WebView) {
        logger?.d("Setting up message channel $ipcScope")
        // ipcScope is inserted as a JS property name on window, so it must be a valid identifier.
        webView.evaluateJavascript(getMessageChannelTemplate(ipcScope), null)
    }

    /**
     * Sends a message from Kotlin to the web.
     */
    private fun sendMessage(webView: WebView, message: String) {
        logger?.d("Sending message $ipcScope")
        // message is inserted verbatim as a JS expression, e.g. {"a":1} becomes
        // postMessage({"a":1}), so it must be valid JS such as JSON. Posting on port1 delivers to
        // the page's port2.onmessage.
        webView.evaluateJavascript(getMessageSendTemplate(ipcScope, message), null)
    }

    /**
     * Called from both attach and release.
     */
    override fun close() {
        logger?.d("Closing message channel $ipcScope")
        channelSubscription?.dispose()
        webView.clear()
    }

    companion object {

        /**
         * JavaScript template for setting up the message channel.
         * Stuff exposed to JavaScript is in [ipcScope] namespace.
         */
        private fun getMessageChannelTemplate(ipcScope: String) =
            String.format(MESSAGE_CHANNEL_TEMPLATE, ipcScope, ipcScope)

        /**
         * JavaScript template for sending a message from Kotlin to JS through the established channel.
         */
        private fun getMessageSendTemplate(ipcScope: String, message: String) =
            String.format(MESSAGE_SEND_TEMPLATE, ipcScope, message)

        private val MESSAGE_SEND_TEMPLATE = """
            window.%s.messageChannel.port1.postMessage(%s);
        """.trimIndent()

        /**
         * Establish message channel between Android and web.
         * The communication must be done using channel.port1.
         */
        private val MESSAGE_CHANNEL_TEMPLATE = """
            (function() {
                window.%s = { messageChannel: new MessageChannel() };
                window.%s.messageChannel.port1.onmessage = function(e) { window._AndroidInterface.onMessage(JSON.stringify(e.data)); };
            })();
        """.trimIndent()
    }
}
