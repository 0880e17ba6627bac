/*
 * Plays and pauses the HTML audio and video elements of a WebView page by filling in JavaScript
 * templates and evaluating them there. The WebView is held weakly between attach and release, and
 * every call does nothing while none is held. pauseActivePlayback first asks the page which
 * element of each kind is playing, then pauses it from the result callback.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.webkit.ValueCallback
import android.webkit.WebView
import cz.dorvezo.android.reactive.softphone.webview.client.Interaction
import java.lang.ref.WeakReference
import java.util.Locale

class WebMediaControl : Interaction {
	/**
	 * Starts empty, so calls made before attach are dropped; being weak, it never keeps the
	 * WebView alive.
	 */
	private var webView = WeakReference<WebView>(null)

	override fun attach(webView: WebView) {
		this.webView = WeakReference(webView)
	}

	/**
	 * Each read builds a new adapter; its defaults make play(AUDIO) address element 0.
	 */
	val player: WebPlayer
			get() = object : WebPlayer {
				override fun play(@MediaType mediaType: String, index: Int) = this@WebMediaControl.play(mediaType, index)
				override fun pause(@MediaType mediaType: String, index: Int) = this@WebMediaControl.pause(mediaType, index)
				override fun pauseAll() = pauseActivePlayback()
			}

	fun play(@MediaType mediaType: String, index: Int) {
		webView.get()?.let { webView ->
			String.format(Locale.ENGLISH, playerScript, mediaType, index, "play()").let {
				webView.evaluateJavascript(it, null)
			}
		}
	}

	/**
	 * The target parameter lets a caller pin a WebView read earlier instead of the one held now.
	 */
	fun pause(@MediaType mediaType: String, index: Int, target: WebView? = webView.get()) {
		target?.let { webView ->
			String.format(Locale.ENGLISH, playerScript, mediaType, index, "pause()").let {
				webView.evaluateJavascript(it, null)
			}
		}
	}

	/**
	 * Both lookups run asynchronously. Each pause is sent only when its result comes back, so it
	 * may happen after this method returns, even after [release]: it goes to the WebView asked.
	 */
	fun pauseActivePlayback() {
		// Read once, so both pauses go to the WebView held at call time.
		val target = webView.get()
		getActivePaybackIndex(AUDIO) {
			if (!it.isNullOrEmpty()) {
				// The callback gets the script's result as text, for example "1" for the second
				// element or "-1" when none plays.
				val index = it.toInt()
				if (index > -1) {
					pause(AUDIO, index, target)
				}
			}
		}
		getActivePaybackIndex(VIDEO) {
			if (!it.isNullOrEmpty()) {
				val index = it.toInt()
				if (index > -1) {
					pause(VIDEO, index, target)
				}
			}
		}
	}

	/**
	 * The argument is ignored; whatever WebView is held is dropped.
	 */
	override fun release(webView: WebView) {
		this.webView.clear()
	}

	@MediaType
	private fun getActivePaybackIndex(@MediaType mediaType: String, resultCallback: ValueCallback<String>) {
		webView.get()?.let { webView ->
			String.format(Locale.ENGLISH, activePlaybackScript, mediaType).let {
				webView.evaluateJavascript(it, resultCallback)
			}
		}
	}

	interface WebPlayer {
		fun play(@MediaType mediaType: String, index: Int = 0)
		fun pause(@MediaType mediaType: String, index: Int = 0)
		fun pauseAll()
	}

	companion object {
		const val AUDIO = "audio"
		const val VIDEO = "video"

		// %s = audio/video element, %d = index, %s = action
		private val playerScript = "javascript:(function(){\n    var player = document.getElementsByTagName('%s')[%d];\n    player.%s;\n})()"

		// %s = audio/video element; evaluates to the index of the first playing element or -1
		private val activePlaybackScript = "javascript:(function(){\n" +
				"    var mediaList = document.getElementsByTagName('%s');\n" +
				"    for (let i = 0; i < mediaList.length; i++) {\n" +
				"    if(!mediaList[i].paused)\n" +
				"        return i;\n" +
				"    }\n" +
				"    return -1;\n" +
				" })()"

		@Retention(AnnotationRetention.SOURCE)
		annotation class MediaType
	}
}
