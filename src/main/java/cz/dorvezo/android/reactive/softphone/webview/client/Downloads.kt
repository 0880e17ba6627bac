/*
 * Lets one object act as both a WebView download listener and a WebFeature.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.webkit.DownloadListener

interface Downloads : DownloadListener, WebFeature
