/*
 * Serializable form whose data is always named "webView"; the label-only constructor leaves url
 * empty.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class WebView(override val label: String = "", val url: String) : Form {

    constructor(label: String) : this(label, "")

    override val data: Form.FormData
        get() = Form.FormData.Name("webView")
}
