package dagger.hilt.processor.internal.definecomponent.codegen;

import dagger.hilt.internal.definecomponent.DefineComponentClasses;

/**
 * Registers the builder of WebViewComponent with the component tree.
 */
@DefineComponentClasses(
    builder = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponent.Builder"
)
public class _cz_dorvezo_android_reactive_softphone_webview_component_WebViewComponent_Builder {
}
