package cz.dorvezo.android.reactive.softphone.webview.component

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.reactive.softphone.webview.client.features.WebMediaControl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Disposing an applied state pauses the media the page plays, once the page answers which element plays.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewStateTest {
    @Test
    fun disposingPausesThePlayingVideo() {
        val webView = WebView(ApplicationProvider.getApplicationContext())
        val control = WebMediaControl()
        WebViewState(webPlayer = control.player, features = { add(control) }).applyTo(webView).dispose()

        // The page answers the video lookup, the last script asked: its first video plays.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("0")

        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.contains("getElementsByTagName('video')[0]") && script.contains("pause()"))
    }
}
