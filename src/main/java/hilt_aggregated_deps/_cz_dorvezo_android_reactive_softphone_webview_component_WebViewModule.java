package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module WebViewModule in WebViewComponent.
 */
@AggregatedDeps(
    components = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponent",
    modules = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewModule"
)
public class _cz_dorvezo_android_reactive_softphone_webview_component_WebViewModule {
}
