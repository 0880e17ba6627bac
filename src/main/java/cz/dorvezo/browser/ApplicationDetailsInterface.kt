/*
 * Exposes build number, commit id, platform name and Android release to page scripts as
 * window.softphone.applicationDetails. The object is injected once into the current page at
 * construction, and again whenever a page starts loading, because each navigation gives the page a
 * fresh window.
 */
package cz.dorvezo.browser

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.SDK

class ApplicationDetailsInterface(webView: WebView) : WebViewClientWrapper() {
    init {
        injectApplicationDetails(webView)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        injectApplicationDetails(view)
    }

    override fun getJsInterfaceName(): String? = null

    companion object {
        private fun injectApplicationDetails(view: WebView) {
            // window.softphone is created only when absent, so other fields already on it survive;
            // applicationDetails itself is replaced on every injection.
            val script = """
                if (window.softphone === undefined) {
                    window.softphone = {};
                }
                window.softphone.applicationDetails = {
                  build: ${SDK.build},
                  commit: "${AndroidUtil.getBuildCommitId()}",
                  platform: "Android",
                  platform_version: "${Build.VERSION.RELEASE}"
                };
            """.trimIndent()

            view.evaluateJavascript(script, null)
        }
    }
}
