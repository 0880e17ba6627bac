/*
 * Holds a serializable Form with a label and form data, defaulting to the settings form; the
 * companion factories wrap a form name or a JSON string.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    override val label: String = "@settings",
    override val data: Form.FormData = Form.FormData.Name("settings"),
) : Form {

    companion object {

        fun fromFormName(name: String, label: String = ""): Form {
            return Settings(label, Form.FormData.Name(name))
        }

        fun fromFormJson(json: String, label: String = ""): Form {
            return Settings(label, Form.FormData.Json(json))
        }
    }
}
