package cz.dorvezo.build.host

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Host stand-in (a Robolectric shadow): Robolectric's WebView keeps only the last script evaluated in it; a page
 * start runs the scripts of several clients in turn, so this one also keeps every script, in order ([evaluated]).
 */
@Implements(WebView::class)
class ShadowScriptRecordingWebView : ShadowWebView() {
    val evaluated = ArrayList<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        evaluated += script
        super.evaluateJavascript(script, callback)
    }
}
