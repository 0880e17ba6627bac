/*
 * Shows a web login page in an embedded WebView, driven by the `uiState` of `WebLoginViewModel`.
 * The route collects that state and turns each non-null field into an action: loading a page,
 * opening an external URL, asking for permissions, or showing an error or certificate dialog. Each
 * action reports back through the field's own `onResult` or `accept` callback. Downloaded
 * provisioning info is passed on to `LoginHostViewModel`. The private screen only draws the
 * WebView with a loading overlay and hands back and refresh gestures to the view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.web.composable

import android.webkit.WebView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.rememberWebView
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.WebView
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.contracts.OpenWebPageContract
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginDialogs
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel
import cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel.WebLoginViewModel
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent

@Composable
fun WebLoginRoute(
    model: WebLoginViewModel = hiltViewModel(),
    loginHostViewModel: LoginHostViewModel = hiltViewModel(),
) {
    // `remember` keeps one contract instance across recompositions, and the launcher is built from
    // it.
    val launchRequestPermissions = rememberComposableLauncherForActivityResult(
        contract = remember { ActivityResultContracts.RequestMultiplePermissions() }
    )
    val launchOpenWebPage = rememberComposableLauncherForActivityResult(
        contract = remember { OpenWebPageContract() }
    )
    val state by model.uiState.collectAsStateWithLifecycle()
    // Passes the info from downloaded results to the host view model through `provisioned`.
    state.downloadResults?.withLaunchedEffect { results ->
        loginHostViewModel.provisioned(results.info)
    }
    val webView by rememberWebView(state.webViewState)
    // The page is loaded through the `loadPage` extension in the `WebViewUIEvent.WebPage` scope,
    // and `onResult` is called only after that call returns.
    state.loadPage?.withLaunchedEffect { loadPage ->
        with(WebViewUIEvent.WebPage) { webView.loadPage(loadPage.page) }
        loadPage.onResult()
    }
    // Unlike the page load, this launch and the permission request are called directly during
    // composition whenever their field is non-null. The `onResult` callback is handed to the
    // launcher.
    state.externalUrl?.let { externalUrl ->
        launchOpenWebPage.launch(OpenWebPageContract.Config(pageUrl = externalUrl.url)) {
            externalUrl.onResult()
        }
    }
    // `RequestMultiplePermissions` takes an array, so the permission collection is converted with
    // `toTypedArray` before launching.
    state.permission?.let { permission ->
        launchRequestPermissions.launch(permission.permissions.toTypedArray(), permission.onResult)
    }
    // The dialog stays on screen as long as `pageError` is non-null. Both the OK button and
    // dismissing it call the same `onResult`.
    state.pageError?.let { pageError ->
        WebPageErrorDialog(pageError)
    }
    // The message is a translation request resolved while composing. `accept` is passed through
    // unchanged as the dialog's callback.
    state.certificateVerification?.let { certificateVerification ->
        LoginDialogs.CertificateVerificationDialog(
            certificateVerification.message.rememberStringTranslationRequestExt(),
            certificateVerification.accept
        )
    }

    val loading = state.loading

    // The screen gets only the WebView and the loading flag. Back and refresh are method
    // references that receive the WebView.
    WebLoginScreen(
        webView = webView,
        loading = loading,
        onBackPressed = model::onBackPressed,
        onPullToRefresh = model::onRefresh,
    )
}

@Composable
private fun WebLoginScreen(
    webView: WebView,
    loading: Boolean,
    onBackPressed: (WebView) -> Unit,
    onPullToRefresh: (WebView) -> Unit,
) {
    Acrofold {
        // Padding covers only the top and horizontal window insets, so the bottom edge is left
        // out.
        Box(
            modifier = Modifier
                .consumeWindowInsetsPadding { top() + horizontal() },
            contentAlignment = Alignment.TopStart
        ) {
            // While `loading` is true, the WebView is drawn at half opacity but still receives
            // back and refresh gestures.
            WebView(
                state = webView,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(if (loading) 0.5f else 1f),
                onBack = onBackPressed,
                onRefresh = onPullToRefresh,
            )

            // The 48 dp spinner is centred over the dimmed WebView only while loading.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(48.dp)
                        .align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * The title and button text come from fixed text keys, and only the description comes from the
 * event.
 */
@Composable
private fun WebPageErrorDialog(e: WebViewUIEvent.PageError) {
    AcroAlertDialog(
        title = TextKey.error_loading_page.rememberString(),
        confirmButton = AcroInfoButtonData(
            text = TextKey.ok.rememberString(),
            onClick = e.onResult
        ),
        description = e.message.rememberStringTranslationRequestExt(),
        onDismiss = e.onResult
    )
}
