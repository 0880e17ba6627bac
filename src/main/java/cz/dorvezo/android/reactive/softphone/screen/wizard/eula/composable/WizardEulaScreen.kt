/*
 * Shows the license agreement step of the setup wizard in an embedded WebView, with an accept
 * button that ends the step. WizardEulaScreen collects the view model's UI state, feeds
 * eulaContent into a remembered WebView and routes one-off events: agreement reports the Eula step
 * complete to WizardViewModel, and external links open through OpenWebPageContract.
 * WizardEulaScreenContent only renders the state and WebView it is given, so the preview can drive
 * it without any view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.composable

import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberWebView
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.ProgressIconSmall
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButtonTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.TextFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.contracts.OpenWebPageContract
import cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel.WizardEulaViewModel
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.data.WizardItem
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel.WizardViewModel
import cz.dorvezo.android.reactive.softphone.webview.WebViewUIEvent

/**
 * Two view models are injected: WizardEulaViewModel owns this step's state and events, while
 * WizardViewModel is told when the step is finished.
 */
@Composable
fun WizardEulaScreen(
    viewModel: WizardEulaViewModel = hiltViewModel(),
    wizardViewModel: WizardViewModel = hiltViewModel()
) {
    // The result callback is empty because nothing comes back from opening an external page.
    val externalUrlLauncher = rememberLauncherForActivityResult(OpenWebPageContract()) {}
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The WebView is remembered against state.webViewState, and the delegated read below gives the
    // current instance.
    val webViewProvider = rememberWebView(state.webViewState)
    val webView by webViewProvider

    // Runs only when eulaContent is non-null, handing the content to loadTo with the current
    // WebView.
    state.eulaContent?.withLaunchedEffect {
        it.loadTo(webView)
    }

    // Only two event types are acted on; any other event type falls through to Unit.
    state.uiEvent?.withLaunchedEffect {
        when (it) {
            is WizardEulaViewModel.Event.EulaAgreed -> wizardViewModel.onStepSetupComplete(WizardItem.Eula)
            is WebViewUIEvent.ExternalUrl ->
                externalUrlLauncher.launch(OpenWebPageContract.Config(it.url))

            else -> Unit
        }
        // Called after every event, including ignored ones, so the view model is always told the
        // event was consumed.
        viewModel.onEventHandled()
    }

    WizardEulaScreenContent(
        state = state,
        webView = webView,
        onAcceptClick = viewModel::onUserAgree
    )
}

/**
 * Kept free of view model references so it can be previewed with a plain UiState.
 */
@Composable
internal fun WizardEulaScreenContent(
    state: WizardEulaViewModel.UiState,
    webView: WebView,
    onAcceptClick: () -> Unit
) {
    Acrofold(
        topBar = {
            TextTitleTopAppBar(
                title = rememberString(TextKey.wizard_eula_title),
                actions = {
                    ProgressIconSmall(loading = state.loading, contentDescription = null)
                }
            )
        },
        floatingActionButton = {
            if (!state.loading) {
                // The accept button is only composed when loading is false, so the user cannot
                // agree before the content has finished.
                TextFloatingActionButton(
                    title = rememberString(TextKey.accept_label),
                    appearance = AcroFloatingActionButtonTheme.secondary(),
                    onClick = onAcceptClick
                )
            }
        }
    ) {
        // The factory returns the already remembered WebView rather than creating one. The update
        // block is empty because content changes reach the view only through loadTo.
        AndroidView(
            factory = { webView },
            modifier = Modifier
                .fillMaxSize()
                .consumeWindowInsetsPadding { top() + horizontal() },
            update = {}
        )
    }
}

@Preview
@Composable
private fun WizardEulaScreenContentPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = preview(
    setup = {
        setup()
        translationsFromTranslationKeys(
            TextKey.wizard_eula_title to "End User License Agreement",
            TextKey.accept_label to "Accept",
        )
    }
) {
    // Uses a default UiState and a fresh WebView built from the preview's context.
    WizardEulaScreenContent(
        state = WizardEulaViewModel.UiState(),
        webView = WebView(LocalContext.current),
        onAcceptClick = {}
    )
}
