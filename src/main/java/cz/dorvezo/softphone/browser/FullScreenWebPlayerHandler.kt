/*
 * Shows a web page's video in full screen when the chrome client asks for a custom view, and
 * closes it again when asked to hide it. onShowCustomView keeps the fragment as the interface that
 * onHideCustomView later closes. The callback passed to the fragment resumes the WebView and
 * restarts the "video" element through DOMPlayer. onPaused pauses playback through that same
 * player.
 */
package cz.dorvezo.softphone.browser

import android.view.View
import cz.dorvezo.util.DOMPlayer
import cz.dorvezo.util.FragmentManagerOwner
import cz.dorvezo.util.FullScreenFragment
import cz.dorvezo.widget.DorvezoWebView

class FullScreenWebPlayerHandler(
    private val webView: DorvezoWebView,
    private val fragmentManagerOwner: FragmentManagerOwner
) : ChromeClientHandler.CustomViewCallback {
    private val webPlayer = DOMPlayer(webView)
    private var fullScreenInterface: FullScreenFragment.FullScreenInterface? = null

    override fun onShowCustomView(view: View?) {
        val fullScreen = FullScreenFragment.getFullScreen()
        fullScreen.showFullScreen(view, fragmentManagerOwner, FullScreenFragment.FullScreenCallback {
            webView.onResume()
            webPlayer.play("video", 0)
        })
        fullScreenInterface = fullScreen
    }

    override fun onHideCustomView() {
        fullScreenInterface?.closeFullScreen()
        // The reference is cleared, so a second hide call does nothing.
        fullScreenInterface = null
    }

    fun onPaused() {
        webPlayer.pauseActivePlayback()
    }
}
