/*
 * Describes a serializable Rewriting form whose data always names the rewritingTest form; the
 * one-argument constructor sets only the label from the title.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class RewritingTest(
    override val label: String = "",
    override val rewritingXml: String? = null,
    override val type: Rewriting.Type = Rewriting.Type.Global,
    val accountId: String? = null,
) : Rewriting {

    override val data: Form.FormData
        get() = Form.FormData.Name("rewritingTest")

    /**
     * Type stays Global and the XML and account stay null.
     */
    constructor(title: String = "") : this(
        label = title,
        rewritingXml = null,
        type = Rewriting.Type.Global,
        accountId = null,
    )
}
