/*
 * Serializable permission form route, named "permission" as form data, labelled
 * "@form_permissions" by default.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class Permission(
    override val label: String = "@form_permissions",
) : Form {

    override val data: Form.FormData
        get() = Form.FormData.Name("permission")
}
