package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point WebViewEntryPoint in WebViewComponent.
 */
@AggregatedDeps(
    components = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponent",
    entryPoints = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewEntryPoint"
)
public class _cz_dorvezo_android_reactive_softphone_webview_component_WebViewEntryPoint {
}
