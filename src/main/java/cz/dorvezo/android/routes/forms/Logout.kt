/*
 * Serializable form that hands its Form members to a Logout-kind Reset sharing its label,
 * reporting the name logout.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class Logout(override val label: String = "@reset_activity_title_lbl"): Form by Reset(label, Reset.ResetKind.Logout) {
    override val data: Form.FormData
        get() = Form.FormData.Name("logout")
}
