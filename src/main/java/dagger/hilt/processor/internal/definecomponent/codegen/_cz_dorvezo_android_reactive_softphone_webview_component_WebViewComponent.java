package dagger.hilt.processor.internal.definecomponent.codegen;

import dagger.hilt.internal.definecomponent.DefineComponentClasses;

/**
 * Registers the WebViewComponent (a child of the activity component) with the component tree.
 */
@DefineComponentClasses(
    component = "cz.dorvezo.android.reactive.softphone.webview.component.WebViewComponent"
)
public class _cz_dorvezo_android_reactive_softphone_webview_component_WebViewComponent {
}
