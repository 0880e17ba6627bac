/*
 * Serializable form with only a label, reporting its form data as the fixed name sipLog.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class SipLog(
    override val label: String = "@sip_log",
) : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("sipLog")
}
