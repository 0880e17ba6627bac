/*
 * Defines a serializable DialAction Rewriting identified by the form data name
 * "customDialActions"; it holds only a label, empty by default, and gives no rewriting XML.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

/**
 * Exposes the account's set of **custom** dial actions.
 */
@Serializable
data class CustomDialActions(
    override val label: String = "",
) : Rewriting {
    override val type: Rewriting.Type
        get() = Rewriting.Type.DialAction

    override val data: Form.FormData
        get() = Form.FormData.Name("customDialActions")

    override val rewritingXml: String?
        get() = null
}
