/*
 * Serializable form route for number rewriting, exposed to the form layer as "numberRewriting";
 * its contract pairs this route class with Rewriting.Result as the result class.
 */
package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data class NumberRewriting(
    override val label: String = "",
    override val rewritingXml: String? = null,
    override val type: Rewriting.Type = Rewriting.Type.Global,
    val accountId: String? = null,
) : Rewriting {

    /**
     * Only the label is set here; rewritingXml and accountId stay null and type stays Global.
     */
    constructor(label: String = "") : this(label, null, Rewriting.Type.Global)

    override val data: Form.FormData
        get() = Form.FormData.Name("numberRewriting")

    companion object {
        val contract
            get() = NavigationResultContract(
                routeClass = NumberRewriting::class.java,
                resultClass = Rewriting.Result::class.java,
            )
    }
}
