/*
 * Defines the events a web view screen sends to its host UI. Each event carries the data the host
 * needs and a callback that the host calls with the outcome. A page to show is either a URL or
 * inline content with a fixed MIME type and UTF-8 encoding. The loadPage extension passes each
 * kind to the matching WebView load call.
 */
package cz.dorvezo.android.reactive.softphone.webview

import android.net.Uri
import android.webkit.WebView
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository
import cz.dorvezo.android.reactive.softphone.screen.picker.media.ChooserConfig
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * UI events for webview screens; screens may add their own events.
 */
interface WebViewUIEvent {
    data class OpenQrScanner(
        val resultCallback: (List<String>) -> Unit,
    ) : WebViewUIEvent

    data class RequestPermission(
        val permissions: Set<String>,
        val onResult: (Map<String, Boolean>) -> Unit,
    ) : WebViewUIEvent

    data class ExternalUrl(
        val url: String,
        val onResult: () -> Unit = {},
    ) : WebViewUIEvent

    data class PageSslError(
        val message: TranslationRequest,
        val accept: (accept: Boolean) -> Unit,
    ) : WebViewUIEvent

    data class PageError(
        val message: TranslationRequest,
        val onResult: () -> Unit,
    ) : WebViewUIEvent

    data class LoadPage(
        val page: WebPage,
        val onResult: () -> Unit,
    ) : WebViewUIEvent

    data class ShowFileChooser(
        val chooserConfig: ChooserConfig,
        val onResult: (List<Uri>) -> Unit,
    ) : WebViewUIEvent

    data class Deeplink(
        val intent: DeepLinkRepository.DeepLinkIntent.ApplicationIntent,
    ) : WebViewUIEvent

    sealed interface WebPage {
        data class Url(
            val url: String,
        ) : WebPage

        /**
         * Sealed, so the when in loadPage covers every subclass without an else branch.
         */
        sealed class Data(
            val data: String,
            val mimeType: String,
            val encoding: String,
        ) : WebPage {
            class Html(data: String) : Data(data, mimeType = "text/html", encoding = "UTF-8")

            class Json(data: String) : Data(data, mimeType = "application/json", encoding = "UTF-8")

            class Xml(data: String) : Data(data, mimeType = "application/xml", encoding = "UTF-8")
        }

        companion object {
            fun WebView.loadPage(page: WebPage) {
                when (page) {
                    is Url -> loadUrl(page.url)
                    is Data -> loadDataWithBaseURL(null, page.data, page.mimeType, page.encoding, null)
                }
            }
        }
    }
}
