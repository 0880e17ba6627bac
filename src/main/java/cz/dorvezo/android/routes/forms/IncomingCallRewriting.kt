/*
 * Serializable form that hands its Rewriting members to an Incoming NumberRewriting, but reports
 * its own name, incomingCallRewriting.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class IncomingCallRewriting(override val label: String = ""): Rewriting by NumberRewriting(label, null, Rewriting.Type.Incoming) {
    /**
     * An explicit override takes precedence over the delegate.
     */
    override val data: Form.FormData
        get() = Form.FormData.Name("incomingCallRewriting")
}
