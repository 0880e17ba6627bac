/*
 * Serializable form with only a label; its form data is always the name usage.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class Usage(
    override val label: String = "@usage",
) : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("usage")
}
