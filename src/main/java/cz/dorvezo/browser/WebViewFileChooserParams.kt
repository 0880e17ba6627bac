package cz.dorvezo.browser

/**
 * Holds the parameters of a WebView file chooser request.
 */
class WebViewFileChooserParams(
    val acceptTypes: Array<String>,
    val mode: Int,
    val title: CharSequence?,
)
