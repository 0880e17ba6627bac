/*
 * Bridges permission prompts from web content to the app. Camera or microphone requests and
 * geolocation prompts each become a Permission, which holds Android permission ids and a callback,
 * and is handed to onRequest. The Boolean answer from the caller is then fed back to the WebView.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.Manifest
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest

import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientFeature

class Permissions(
    private val onRequest: (Permission) -> Unit
) : WebChromeClientFeature.PermissionsRequest {
    data class Permission(
        val ids: Set<String>,
        val resultCallback: (Boolean) -> Unit
    )

    override fun onPermissionRequest(request: PermissionRequest) {
        // Map web resources to the Android permissions they require
        val ids = request
            .resources
            .map {
                when (it) {
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                    else -> null
                }
            }
            .filterNotNull()
            .toSet()
        /**
         * If no resource maps to a known permission, onRequest is never called and the request is
         * neither granted nor denied here.
         */
        if (ids.isNotEmpty()) {
            val permission = Permission(ids) { granted ->
                if (granted) {
                    // Grants every originally requested resource, including any that had no
                    // mapping.
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
            onRequest(permission)
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        val ids = setOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permission = Permission(ids) { granted ->
            callback.invoke(origin, granted, false)
        }
        onRequest(permission)
    }
}
