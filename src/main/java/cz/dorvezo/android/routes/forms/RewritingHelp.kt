/*
 * Serializable Rewriting help form that reports a fixed form name and carries help text.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class RewritingHelp(
    override val label: String = "",
    override val rewritingXml: String? = null,
    override val type: Rewriting.Type = Rewriting.Type.Global,
    val text: String,
) : Rewriting {
    override val data: Form.FormData get() = Form.FormData.Name("rewritingHelp")

    /**
     * Builds a global help form with empty text from a title alone.
     */
    constructor(title: String) : this(title, null, Rewriting.Type.Global, "")
}
