package cz.dorvezo.android.reactive.extensions

import android.app.Activity
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.android.reactive.softphone.webview.client.WebFeature
import cz.dorvezo.android.reactive.softphone.webview.client.features.WebMediaControl.WebPlayer
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponentManager
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewEntryPoint
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewProvider
import cz.dorvezo.android.reactive.softphone.webview.component.WebViewState
import cz.dorvezo.android.reactive.softphone.webview.component.webViewProvider
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a provider for the embedded web view, bound to the current activity.
 *
 * @param player An optional external player for the web view.
 * @param configureSettings An optional web settings configurator.
 * @param onFeatures An optional features configurator.
 */
@Composable
public fun activityWebView(
    player: WebPlayer? = null,
    configureSettings: WebSettings.() -> Unit = {},
    onFeatures: List<WebFeature>.() -> Unit = {},
): WebViewProvider {
    // Throws ClassCastException if the context is not a ComponentActivity, e.g. a wrapped context.
    // The state then lives in the activity's lifecycleScope.
    val owner = LocalContext.current as ComponentActivity
    val state = rememberWebViewState(
        lifecycleOwner = owner,
        player = player,
        configureSettings = configureSettings,
        onFeatures = onFeatures,
    )
    return rememberWebView(state)
}

/**
 * Creates a provider for the embedded web view, bound to the current lifecycle owner.
 *
 * @param player An optional external player for the web view.
 * @param configureSettings An optional web settings configurator.
 * @param onFeatures An optional features configurator.
 */
@Composable
public fun navEntryWebView(
    player: WebPlayer? = null,
    configureSettings: WebSettings.() -> Unit = {},
    onFeatures: List<WebFeature>.() -> Unit = {},
): WebViewProvider {
    val owner = LocalLifecycleOwner.current
    val state = rememberWebViewState(
        lifecycleOwner = owner,
        player = player,
        configureSettings = configureSettings,
        onFeatures = onFeatures,
    )
    return rememberWebView(state)
}

/**
 * Remembers a web view provider for the provided state.
 */
@Composable
public fun rememberWebView(state: WebViewState = rememberWebViewStateSavable()): WebViewProvider {
    val activity = LocalContext.current as Activity
    // The component is looked up by state.scope, so states sharing a scope share a component.
    val provider = remember(state) {
        val component = WebViewComponentManager.fromActivity(activity)
            .getComponent(state.scope)
        WebViewProvider(
            EntryPoints.get(component, WebViewEntryPoint::class.java).webView()
        )
    }
    // Runs on every composition, but the effect inside restarts only when the web view or state
    // changes.
    provider.value.rememberApplyState(state)
    return provider
}

/**
 * Creates a state for the provided lifecycle owner.
 */
@Composable
public fun rememberWebViewState(
    lifecycleOwner: LifecycleOwner,
    player: WebPlayer? = null,
    configureSettings: WebSettings.() -> Unit = {},
    onFeatures: List<WebFeature>.() -> Unit = {},
): WebViewState {
    // The owner is passed as a key, so a different owner gets a fresh state and Bundle.
    return rememberWebViewStateSavable(
        lifecycleOwner,
        scope = lifecycleOwner.lifecycleScope,
        player = player,
        configureSettings = configureSettings,
        onFeatures = onFeatures,
    )
}

/**
 * Creates a savable state for the provided keys.
 */
@Composable
public fun rememberWebViewStateSavable(
    vararg keys: Any?,
    scope: CoroutineScope = rememberCoroutineScope(),
    player: WebPlayer? = null,
    configureSettings: WebSettings.() -> Unit = {},
    onFeatures: List<WebFeature>.() -> Unit = {},
): WebViewState {
    // Any change in the keys, scope, player or either lambda discards the saved Bundle and starts
    // again with an empty one, so callers should pass stable instances to keep restored state.
    val restoreState = rememberSaveable(*keys, scope, player, configureSettings, onFeatures) { Bundle() }
    // The state is rebuilt only when the Bundle is replaced, i.e. only when one of the keys above
    // changes.
    return remember(restoreState) {
        WebViewState(
            scope = scope,
            savedState = restoreState,
            webPlayer = player,
            settings = configureSettings,
            features = onFeatures,
        )
    }
}

/**
 * Applies the state to this [WebView] while it stays in the composition.
 */
@Composable
public fun WebView.rememberApplyState(state: WebViewState): WebView {
    DisposableEffect(this, state) {
        val applyState = state.applyTo(this@rememberApplyState)
        // Runs when this leaves the composition or before the state is applied again for new keys.
        onDispose(applyState::dispose)
    }
    return this
}
