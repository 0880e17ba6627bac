/*
 * Lets page JavaScript open a QR scanner and receive the first scanned code through a callback. On
 * every page start it injects window.softphone.openQrCodeScanner, which stores the page's callback
 * on the interface object and calls onQrScannerRequested. That method asks for camera permission
 * and launches the scanner only if it is granted. onQrScannerResult then turns the first code into
 * JSON and runs and deletes the stored callback. With no NavigationResultCaller the launcher is
 * null, so requests do nothing.
 */
package cz.dorvezo.browser

import android.Manifest
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson

import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultCaller
import cz.dorvezo.android.routes.QRScanner
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.util.digestSHA1ToHex

class QRScannerInterface(
    private val webView: WebView,
    private val permissionRequestLauncherOwner: PermissionRequestLauncherOwner,
    navigationResultCaller: NavigationResultCaller?,
) : WebViewClientWrapper() {
    private val gson = Gson()

    /**
     * Built from the SHA-1 hex of the class's simple name, so it is the same for every instance;
     * the injected scripts use it as the page-side object name.
     */
    private val jsInterfaceName: String = "_${digestSHA1ToHex(QRScannerInterface::class.java.simpleName)}_android"
    override fun getJsInterfaceName(): String = jsInterfaceName

    private val qrScannerLauncher = navigationResultCaller?.registerForNavigationResult(QRScanner.Contract, ::onQrScannerResult)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        view.evaluateJavascript("""
            if (window.softphone === undefined) {
                window.softphone = {};
            }
            window.softphone.openQrCodeScanner = (callback) => {
                if (!callback || typeof callback !== "function") {
                    throw new Error("Invalid callback provided");
                }
                $jsInterfaceName.qrCodeCallback = callback;
                $jsInterfaceName.onQrScannerRequested();
            };
        """.trimIndent(), null)
    }

    @JavascriptInterface
    fun onQrScannerRequested() {
        // Called from the page's JavaScript, so the scanner starts only after permission is
        // granted; a denial gives the page no reply.
        Permission.fromStrings(Manifest.permission.CAMERA).request(permissionRequestLauncherOwner.permissionRequestLauncher) { result ->
            if (result.allGranted()) {
                qrScannerLauncher?.launch(QRScanner)
            }
        }
    }

    private fun onQrScannerResult(result: NavigationResult<QRScanner.Result>) {
        when (result) {
            is NavigationResult.Canceled -> {}
            is NavigationResult.Success -> {
                val anyCode = result.result.codes.firstOrNull() ?: return
                // JSON text is valid JavaScript literal syntax, so it can be spliced into the
                // script below as the callback argument.
                val linkJson = gson.toJson(anyCode)

                // The callback is deleted after one call, so a later result with no new
                // openQrCodeScanner call is ignored.
                val expr = """
                    if ($jsInterfaceName.qrCodeCallback) {
                        $jsInterfaceName.qrCodeCallback($linkJson);
                        delete $jsInterfaceName.qrCodeCallback;
                    }
                """.trimIndent()

                webView.evaluateJavascript(expr, null)
            }
        }
    }
}
