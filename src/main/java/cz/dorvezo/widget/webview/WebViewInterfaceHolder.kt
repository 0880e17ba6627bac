/*
 * Keeps an ordered chain of WebViewClientWrapper objects for a WebView and exposes each wrapper's
 * JavaScript interface to the page. The list holds the newest wrapper at index 0. The oldest one
 * is the client installed through clientSetter, and each wrapper's parent is the next newer one.
 * Adding or removing a wrapper relinks its neighbours, and closing can remove the injected
 * interfaces before the list is cleared.
 */
package cz.dorvezo.widget.webview

import android.webkit.WebView
import android.webkit.WebViewClient

import cz.dorvezo.ali.Log
import cz.dorvezo.browser.WebViewClientWrapper
import cz.dorvezo.browser.WebViewLogProvider

class WebViewInterfaceHolder(
    private val webView: WebView,
    private val clientSetter: (WebViewClient) -> Unit,
    vararg wrappers: WebViewClientWrapper
) : AutoCloseable {

    private companion object {
        val LOG: Log = WebViewLogProvider.createLog(WebViewInterfaceHolder::class.java)
    }

    private val interfaces = mutableListOf<WebViewClientWrapper>()

    init {
        // The list is still empty at this point, so a plain WebViewClient is installed until the
        // first wrapper replaces it.
        val bottomWebViewClient: WebViewClient = interfaces.firstOrNull() ?: WebViewClient()
        clientSetter(bottomWebViewClient)
        wrappers.forEach(::addWrapper)
    }

    fun addWrapper(wrapper: WebViewClientWrapper) {
        val previousWrapper = interfaces.firstOrNull()
        interfaces.add(0, wrapper)

        // For example, after adding A and then B, the list is [B, A], A stays the WebView client
        // and B becomes A's parent.
        previousWrapper?.let { it.attachParent(wrapper) } ?: run { clientSetter(wrapper) }

        injectInterface(wrapper)
    }

    private fun injectInterface(webViewClientWrapper: WebViewClientWrapper) {
        webViewClientWrapper.getJsInterfaceName()?.let { jsInterfaceName ->
            LOG.info("Injecting JS interface $jsInterfaceName")
            webView.addJavascriptInterface(webViewClientWrapper, jsInterfaceName)
        }
    }

    fun removeWrapper(wrapper: WebViewClientWrapper) {
        val index = interfaces.indexOf(wrapper)
        if (index >= 0) {
            interfaces.removeAt(index)
            // After removal, the element at the same index is the older neighbour and the one at
            // index - 1 is the newer one; removing A from [B, A] leaves no child, so B becomes the
            // WebView client.
            val childWrapper = interfaces.getOrNull(index)
            val parentWrapper = interfaces.getOrNull(index - 1)

            childWrapper?.attachParent(parentWrapper ?: WebViewClient()) ?: run {
                clientSetter(parentWrapper ?: WebViewClient())
            }

            wrapper.getJsInterfaceName()?.let(webView::removeJavascriptInterface)
        }
    }

    fun close(removeJavaScriptInterfaces: Boolean) {
        if (removeJavaScriptInterfaces) {
            interfaces.forEach { webViewInterface ->
                webViewInterface.getJsInterfaceName()?.let { jsInterfaceName ->
                    LOG.info("Removing JS interface $jsInterfaceName")
                    webView.removeJavascriptInterface(jsInterfaceName)
                }
            }
        }

        // The client chain on the WebView is left in place; only the list and, optionally, the JS
        // interfaces are dropped.
        interfaces.clear()
    }

    override fun close() {
        close(true)
    }
}
