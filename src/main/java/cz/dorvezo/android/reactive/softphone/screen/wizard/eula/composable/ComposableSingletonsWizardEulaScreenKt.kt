/*
 * Supplies a composable lambda that renders the EULA wizard content with a default UiState, a
 * WebView and an accept handler that does nothing; the object builds it once and hands out that
 * same instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.composable

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel.WizardEulaViewModel

/**
 * Holds the sample EULA screen content with an empty state and a no-op click handler.
 */
@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsWizardEulaScreenKt {
    /**
     * A new WebView is built from the composition's current Context each time this lambda is
     * invoked.
     */
    private val eulaScreenPreview: @Composable () -> Unit = {
        WizardEulaScreenContent(
            state = WizardEulaViewModel.UiState(),
            webView = WebView(LocalContext.current),
            onAcceptClick = {},
        )
    }

    /**
     * Returns the stored lambda, so every caller gets the identical instance.
     */
    fun getEulaScreenPreview(): @Composable () -> Unit = eulaScreenPreview
}
