/*
 * Publishes app build details to page scripts on every page load. onPageStarted runs a script that
 * makes sure the `window.softphone` object exists and then replaces its `applicationDetails` entry
 * with values from `info`.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.graphics.Bitmap
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature

import kotlin.text.trimIndent

class ApplicationDetails(val info: Info): WebViewClientFeature.PageState {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        injectApplicationDetails(view)
    }

    override fun onPageFinished(view: WebView, url: String) {}

    private fun injectApplicationDetails(view: WebView) {
        val script = """
                if (window.softphone === undefined) {
                    window.softphone = {};
                }
                window.softphone.applicationDetails = {
                  build: ${info.build},
                  commit: "${info.commitish}",
                  platform: "Android",
                  platform_version: "${info.platformVersion}"
                };
            """.trimIndent()

        view.evaluateJavascript(script, null)
    }

    data class Info(
        val build: String,
        val commitish: String,
        val platformVersion: String
    )
}
