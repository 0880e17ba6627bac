/*
 * Serializable Rewriting form for editing a rule under a fixed form name; its companion contract
 * pairs it with a Rewriting.Result answer.
 */
package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data class RewritingRuleEdit(
    override val label: String = "",
    override val rewritingXml: String? = null,
    override val type: Rewriting.Type = Rewriting.Type.Global,
    val ruleIndex: Int? = null,
) : Rewriting {
    override val data: Form.FormData get() = Form.FormData.Name("rewritingRuleEdit")

    companion object {
        // A getter, so each read builds a new contract from the two class objects.
        val contract: NavigationResultContract<RewritingRuleEdit, Rewriting.Result>
            get() = NavigationResultContract(RewritingRuleEdit::class.java, Rewriting.Result::class.java)
    }

    constructor(title: String) : this(title, null, Rewriting.Type.Global, null)
}
