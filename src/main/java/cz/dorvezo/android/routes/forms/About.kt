/*
 * Serializable Form whose label defaults to "@about" and whose data names "about".
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class About(override val label: String = "@about") : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("about")
}
