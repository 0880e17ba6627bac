/*
 * Handles a WebView's requests for a TLS client certificate. Each request goes to the owner's
 * current certificate chooser. If the owner has no chooser at that moment, the request is
 * cancelled, so it never stays open.
 */
package cz.dorvezo.softphone.browser

import android.webkit.ClientCertRequest
import android.webkit.WebView
import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooserOwner
import cz.dorvezo.browser.WebViewClientWrapper

class ClientCertificateInterface(private val chooserOwner: ClientSideCertificateChooserOwner) :
    WebViewClientWrapper() {
    override fun getJsInterfaceName(): String? = null

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        chooserOwner.clientSideCertificateChooser?.chooseCertificate(request) ?: request.cancel()
    }
}
