/*
 * Defines the groups of WebChromeClient callbacks that a WebChromeClientBuilder client forwards. A
 * feature implements one or more groups and receives only those groups' callbacks. How each
 * group's result is combined is decided by the assembly: returning true from a Boolean method
 * suppresses the platform default.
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

sealed interface WebChromeClientFeature : WebFeature {
    interface WindowBehavior : WebChromeClientFeature {
        /**
         * Return true to report that this feature has taken the window request; the assembly then
         * skips the default, and other features are still called.
         */
        fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean
        fun onCloseWindow(window: WebView)
    }

    interface CustomViewBehavior : WebChromeClientFeature {
        /**
         * The parameters are nullable here, although the assembly always passes non-null values.
         */
        fun onShowCustomView(
            view: View?,
            callback: WebChromeClient.CustomViewCallback?
        )
        fun onHideCustomView()
    }

    interface FileChooserRequest : WebChromeClientFeature {
        /**
         * Return true once this feature has taken responsibility for filePathCallback; if every
         * feature returns false, the default chooser is used.
         */
        fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean
    }

    /**
     * Registering any implementation of this interface stops the default handling of both the
     * permission and the geolocation prompts.
     */
    interface PermissionsRequest : WebChromeClientFeature {
        fun onPermissionRequest(request: PermissionRequest)
        fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback)
    }
}
