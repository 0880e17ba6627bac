/*
 * Serializable provider list form route, named "providerList" as form data, with an empty default
 * label.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class ProviderList(
    override val label: String = "",
) : Form {

    override val data: Form.FormData
        get() = Form.FormData.Name("providerList")
}
