/*
 * Shows an end-user agreement in a WebView and records the user's acceptance. The agreement URL
 * comes from preferences and is shown as a web page. If that page starts a PDF download, the PDF
 * is fetched, rendered into image strings and shown as a generated HTML page instead. Any other
 * download, and any URL the interceptor matches, becomes an external-URL event. Agreeing only
 * writes a preference; an observer started in init turns that write into the EulaAgreed event.
 * Events stay in uiState until onEventHandled clears them.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel

import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Size
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.reactive.softphone.repository.PdfRendererRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent
import cz.dorvezo.android.reactive.softphone.webview.client.features.DownloadsObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.PageStateObserver
import cz.dorvezo.android.reactive.softphone.webview.client.features.UrlInterceptor
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewState
import cz.dorvezo.commons.once

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class WizardEulaViewModel @Inject constructor(
  preferencesRepository: PreferencesRepository,
  private val webDownloaderRepository: WebDownloaderRepository,
  private val pdfRendererRepository: PdfRendererRepository,
) : BaseViewModel(),
  UiStateOwner<WizardEulaViewModel.UiState> {

  data class UiState(
    val webViewState: WebViewState = WebViewState(),
    val loading: Boolean = true,
    val eulaContent: EulaContent? = null,
    val uiEvent: WebViewUIEvent? = null
  )

  private val preferences = preferencesRepository.preferences
  private val eula = preferencesRepository.observe(preferences.eulaUrl)
  /**
   * WEBP_LOSSY exists only from API 30 (R), so older versions fall back to the plain WEBP format.
   */
  private val pdfQuality = PdfRendererRepository.Quality(
    rate = 50,
    compressFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
  )

  /**
   * The initial state holds the WebView setup. The bound lambda turns each observed agreement URL
   * into WebPage content, replacing whatever content was shown before.
   */
  private val mutableUiState: MutableUiState<UiState> = mutableUiState(
    UiState(
      webViewState = createWebviewState(),
    ),
    eula.bindTo {
      copy(
        eulaContent = EulaContent.WebPage(it)
      )
    }
  )

  init {
    // The filter drops false values, so only a true value of the agreement preference can raise
    // the EulaAgreed event.
    inScope(
      preferencesRepository.observe(preferences.eulaAgreed)
        .filter { it }
        .once()
    ) {
      mutableUiState.update {
        copy(uiEvent = Event.EulaAgreed)
      }
    }
  }

  override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

  fun onUserAgree() {
    // No event is set here. The init observer reacts to this write and raises EulaAgreed.
    preferences.eulaAgreed.set(true)
  }

  /**
   * Call this after consuming uiEvent; until then the same event stays in the state.
   */
  fun onEventHandled() {
    mutableUiState.update {
      copy(uiEvent = null)
    }
  }

  private fun createWebviewState(): WebViewState {
    return WebViewState(
      scope = viewModelScope,
      settings = {
        javaScriptEnabled = true

        // Allow to zoom
        builtInZoomControls = true
        displayZoomControls = false
        setSupportZoom(true)
      },
      features = {
        add(PageStateObserver(onPageState = ::onPageStateChanged))
        add(DownloadsObserver(onDownload = ::handleDownload))
        add(UrlInterceptor.default(onMatch = ::onExternalUrl))
      },
    )
  }

  /**
   * The page loader and loadPdfPage both write the same loading flag, so the most recent update
   * wins.
   */
  internal fun onPageStateChanged(pageState: PageStateObserver.PageState) {
    mutableUiState.update {
      copy(loading = pageState.isLoading)
    }
  }

  /**
   * Matching is exact. For example, "application/pdf" is rendered in place, while
   * "application/zip" or "application/pdf; charset=binary" is sent out as an external URL.
   */
  internal fun handleDownload(info: DownloadsObserver.DownloadInfo) {
    when {
      info.mimetype == MIME_PDF -> info.url.handleDownloadedPdf()
      else -> onExternalUrl(Uri.parse(info.url))
    }
  }

  /**
   * Each emitted page list replaces eulaContent with a PdfPage, which replaces the web page.
   */
  private fun String.handleDownloadedPdf() {
    inScope(
      loadPdfPage(this)
        .map(EulaContent::PdfPage)
    ) { eulaContent ->
      mutableUiState.update {
        copy(eulaContent = eulaContent)
      }
    }
  }

  internal fun onExternalUrl(uri: Uri) {
    mutableUiState.update {
      copy(uiEvent = WebViewUIEvent.ExternalUrl(uri.toString()))
    }
  }

  /**
   * Null download results are skipped. Each payload is rendered at the full screen size in pixels,
   * and flatMapConcat handles payloads one at a time, in order. onStart sets loading before the
   * download begins. onCompletion clears it when the flow ends, whether the flow finishes
   * normally, fails or is cancelled.
   */
  private fun loadPdfPage(url: String): Flow<List<String>> {
    return webDownloaderRepository
      .downloadFile(WebDownloaderRepository.DownloadRequest(url, MIME_PDF))
      .filterNotNull()
      .flatMapConcat { data ->
        pdfRendererRepository.renderStrings(
          PdfRendererRepository.PdfData(
            data,
            pdfQuality,
            Size(
              Resources.getSystem().displayMetrics.widthPixels,
              Resources.getSystem().displayMetrics.heightPixels
            )
          )
        )
      }
      .onStart { mutableUiState.update { copy(loading = true) } }
      .onCompletion { mutableUiState.update { copy(loading = false) } }
  }

  /**
   * Each variant knows how to put its own content into a given WebView.
   */
  sealed interface EulaContent {

    fun loadTo(view: WebView)

    class WebPage(
      private val url: String
    ) : EulaContent {

      override fun loadTo(view: WebView) {
        view.loadUrl(url)
      }
    }

    class PdfPage(
      pages: List<String>
    ) : EulaContent {

      /**
       * The body starts empty. After DOMContentLoaded, the script asks the JavaScript interface
       * for the image tags and inserts them, so the page data never passes through loadData.
       */
      private val data = """
        <html>
            <head>
                <script type='text/javascript'>
                    document.addEventListener('DOMContentLoaded', (event) => { document.body.innerHTML = PdfPageInterface.getPages(); });
                </script>
            </head>
            <body>
            </body>
        </html>
        """.trimIndent()
      private val mimeType = "text/html"
      private val encoding = "UTF-8"

      private val webInterface = WebInterface(pages)

      override fun loadTo(view: WebView) {
        view.setInitialScale(100)
        // The interface is registered before loadData so that the script can find it under this
        // name when the page loads.
        view.addJavascriptInterface(webInterface, webInterface.name)
        view.loadData(data, mimeType, encoding)
      }

      class WebInterface(
        private val pages: List<String>
      ) {

        /**
         * This must match the identifier the script in data calls.
         */
        val name: String = "PdfPageInterface"

        @JavascriptInterface
        fun getPages(): String {
          // joinToString's default separator is ", ", so a comma and a space appear as text
          // between images. Each string is used as a base64 data-URI payload.
          return pages.joinToString {
            "<img src='data:image/png;base64,$it' align='left'/>"
          }
        }
      }
    }
  }

  /**
   * Event extends WebViewUIEvent so that it can sit in uiEvent alongside ExternalUrl.
   */
  sealed interface Event : WebViewUIEvent {

    data object EulaAgreed : Event
  }

  companion object {

    private const val MIME_PDF = "application/pdf"
  }
}
