/*
 * Serializable form whose label can be overridden, and whose data always names the
 * exceptionSettings form.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class ExceptionSettings(
    override val label: String = "@security_exceptions",
) : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("exceptionSettings")
}
