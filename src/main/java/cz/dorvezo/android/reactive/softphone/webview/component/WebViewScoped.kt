/*
 * Hilt scope that ties bindings to a single WebViewComponent instance.
 */
package cz.dorvezo.android.reactive.softphone.webview.component

import javax.inject.Scope

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
internal annotation class WebViewScoped
