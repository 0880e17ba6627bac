/*
 * Collects WebChromeClientFeature objects and builds a single WebChromeClient that passes each
 * callback to every feature of the matching sub-interface, in the order the features were added.
 * Callbacks that return a Boolean let every matching feature run, and fall back to the platform
 * default only when none returned true. The permission callbacks call the default only when no
 * feature of that type is registered. build hands over the builder's own list rather than a copy,
 * so features added after build still reach that client.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class WebChromeClientBuilder {

    /**
     * Holds features in insertion order, and duplicates are kept, so a feature added twice
     * receives each callback twice.
     */
    private val features = mutableListOf<WebChromeClientFeature>()

    /**
     * Accepts any number of features and returns this builder so calls can be chained before
     * build.
     */
    fun addFeature(vararg feature: WebChromeClientFeature) = apply {
        features.addAll(feature)
    }

    fun build(): WebChromeClient = WebChromeClientAssembly(this.features)


    /**
     * One object may implement several sub-interfaces; it is then picked up by each matching
     * callback.
     */
    private class WebChromeClientAssembly(private val features: List<WebChromeClientFeature>) :
        WebChromeClient() {

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // The feature call comes before `|| handled`, so every WindowBehavior runs even after
            // one has returned true. For example, results false, true, false give true, and super
            // is skipped.
            var handled = false
            features
                .withFeature<WebChromeClientFeature.WindowBehavior> { feature ->
                    handled = feature.onCreateWindow(view, isDialog, isUserGesture, resultMsg) || handled
                }

            return handled || super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        override fun onCloseWindow(window: WebView) {
            // The default close handling runs first, and the features are notified afterwards.
            super.onCloseWindow(window)
            features
                .withFeature<WebChromeClientFeature.WindowBehavior> { feature ->
                    feature.onCloseWindow(window)
                }
        }

        // The platform default is not called here, even when no CustomViewBehavior feature is
        // registered; the same applies to onHideCustomView.
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            features
                .withFeature<WebChromeClientFeature.CustomViewBehavior> { feature ->
                    feature.onShowCustomView(view, callback)
                }
        }

        override fun onHideCustomView() {
            features
                .withFeature<WebChromeClientFeature.CustomViewBehavior> { feature ->
                    feature.onHideCustomView()
                }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // This works like onCreateWindow: every FileChooserRequest feature is asked, and super
            // opens its chooser only if all of them returned false.
            var handled = false

            features
                .withFeature<WebChromeClientFeature.FileChooserRequest> { feature ->
                    handled = feature.onShowFileChooser(webView, filePathCallback, fileChooserParams) || handled
                }

            return handled || super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        // ifEmpty checks the filtered list, not any result. super runs only when no
        // PermissionsRequest feature exists, so registered features alone decide the request.
        override fun onPermissionRequest(request: PermissionRequest) {
            features
                .withFeature<WebChromeClientFeature.PermissionsRequest> { feature ->
                    feature.onPermissionRequest(request)
                }
                .ifEmpty { super.onPermissionRequest(request) }
        }

        // This follows the same rule as onPermissionRequest, and the same PermissionsRequest
        // features receive both callbacks.
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            features
                .withFeature<WebChromeClientFeature.PermissionsRequest> { feature ->
                    feature.onGeolocationPermissionsShowPrompt(origin, callback)
                }
                .ifEmpty { super.onGeolocationPermissionsShowPrompt(origin, callback) }
        }

        // Runs the action on every feature of type T and returns those features.
        private inline fun <reified T : WebChromeClientFeature> List<WebChromeClientFeature>.withFeature(action: (T) -> Unit) =
            this.filterIsInstance(T::class.java).onEach(action)
    }
}
