/*
 * Serializable Form whose label defaults to "@call_integration_title", while data stays fixed at
 * Name("callIntegration") whatever the label holds.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class CallIntegration(override val label: String = "@call_integration_title") : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("callIntegration")
}
