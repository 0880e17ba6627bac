/*
 * Defines a serializable DialAction Rewriting identified by the form data name "editDialAction",
 * holding a label and an optional actionIndex; it gives no rewriting XML.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class EditDialAction(
    override val label: String = "",
    val actionIndex: Int? = null,
) : Rewriting {
    /**
     * Builds from a title alone, leaving actionIndex null.
     */
    constructor(title: String) : this(title, null)

    override val type: Rewriting.Type
        get() = Rewriting.Type.DialAction

    override val data: Form.FormData
        get() = Form.FormData.Name("editDialAction")

    override val rewritingXml: String?
        get() = null
}
