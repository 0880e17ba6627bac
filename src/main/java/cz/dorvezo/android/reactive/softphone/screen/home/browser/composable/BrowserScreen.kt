/*
 * Shows one browser tab inside the home screen. The route gets the host and per-tab view models,
 * hands this tab's app bar config to the host, and passes the collected UI state to a stateless
 * screen. That screen draws the WebView and handles each nullable state field on its own: it loads
 * a page, shows a dialog, or launches a media picker, permission request or external page.
 * Callbacks carried in the state report each outcome back.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.composable

import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.compose.LocalFragment
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.rememberWebView
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.WebCustomViewDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.contracts.OpenWebPageContract
import cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel.BrowserViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginDialogs
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent
import kotlinx.coroutines.flow.update

@Composable
fun BrowserScreenRoute(
    tabId: String,
) {
    // Scoped to the hosting fragment rather than this navigation entry, so it is the same
    // HomeViewModel the fragment's other screens use.
    val hostViewModel = hiltViewModel<HomeViewModel>(LocalFragment.current)
    // Built through the assisted factory, which receives this tab's id.
    val viewModel =
        hiltViewModel<BrowserViewModel, BrowserViewModel.Factory> { it.create(tabId) }

    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on both view models, so it runs again only when either instance changes. The lambda
    // ignores the previous value and replaces the host's app bar config with this tab's.
    LaunchedEffect(hostViewModel, viewModel) {
        hostViewModel.appBarConfig.update { viewModel.appBarConfig }
    }

    BrowserScreen(
        state = state,
        onRefresh = viewModel::onRefresh,
        onBackPressed = viewModel::onBackPressed
    )
}

@Suppress("ViewConstructor")
@Composable
private fun BrowserScreen(
    state: BrowserViewModel.UiState,
    onRefresh: (WebView) -> Unit,
    onBackPressed: (WebView) -> Unit
) {
    // Each contract is wrapped in remember, so its launcher gets the same contract instance on
    // every recomposition.
    val imageLauncher =
        rememberComposableLauncherForActivityResult(remember { MediaPickerContracts.ChooseMedia() })
    val permissionLauncher =
        rememberComposableLauncherForActivityResult(remember { ActivityResultContracts.RequestMultiplePermissions() })
    val openUrlLauncher =
        rememberComposableLauncherForActivityResult(remember { OpenWebPageContract() })

    // Pause web media playback when the screen stops
    state.webViewState.webPlayer?.also { webPlayer ->
        LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
            webPlayer.pauseAll()
        }
    }

    // The WebView is remembered from the web view state, so later recompositions keep the same
    // view and its loaded page.
    val webView by rememberWebView(state.webViewState)

    Acrofold {
        cz.dorvezo.android.reactive.softphone.compose.widgets.WebView(
            webView,
            Modifier.fillMaxSize().consumeWindowInsetsPadding(),
            onRefresh = onRefresh,
            onBack = onBackPressed
        )
    }

    // The page is loaded first, and only then is loadPage.onResult called.
    state.loadPage?.withLaunchedEffect { loadPage ->
        with(WebViewUIEvent.WebPage) { webView.loadPage(loadPage.page) }
        loadPage.onResult()
    }

    // The error dialog stays on screen for as long as pageError is non-null.
    state.pageError?.also { pageError ->
        WebPageErrorDialog(pageError)
    }

    state.certificateVerification?.also { certVerification ->
        LoginDialogs.CertificateVerificationDialog(
            hostName = rememberStringTranslationRequestExt(certVerification.message),
            action = certVerification.accept
        )
    }

    // A fullscreen custom view is shown only when a web player also exists; with no player nothing
    // is displayed.
    state.fullscreenViewState?.also { view ->
        state.webViewState.webPlayer?.also { player ->
            WebCustomViewDialog(view, player)
        }
    }

    // The picker's result goes straight to the chooser's own onResult callback.
    state.fileChooser?.also { chooser ->
        imageLauncher.launch(
            chooser.chooserConfig,
            onResult = chooser.onResult
        )
    }

    // RequestMultiplePermissions takes an array, so the permission list is converted before
    // launching.
    state.permission?.also { permissions ->
        permissionLauncher.launch(permissions.permissions.toTypedArray(), permissions.onResult)
    }

    // The contract's output is discarded; externalUrl.onResult is called without it once the page
    // activity returns.
    state.externalUrl?.also { externalUrl ->
        val config = OpenWebPageContract.Config(externalUrl.url)
        openUrlLauncher.launch(config, onResult = { externalUrl.onResult() })
    }
}

/**
 * Confirming and dismissing both call error.onResult, so either way of closing reports the same
 * outcome.
 */
@Composable
private fun WebPageErrorDialog(error: WebViewUIEvent.PageError) {
    AcroAlertDialog(
        title = rememberString(TextKey.error_loading_page),
        description = rememberStringTranslationRequestExt(error.message),
        confirmButton = AcroInfoButtonData(
            text = rememberString(TextKey.ok),
            onClick = error.onResult
        ),
        onDismiss = error.onResult
    )
}
