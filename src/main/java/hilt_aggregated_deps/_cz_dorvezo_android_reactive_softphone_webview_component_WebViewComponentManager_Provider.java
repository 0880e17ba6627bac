package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point Provider in ActivityComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponentManager.Provider"
)
public class _cz_dorvezo_android_reactive_softphone_webview_component_WebViewComponentManager_Provider {
}
