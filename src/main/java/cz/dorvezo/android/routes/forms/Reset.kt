/*
 * Serializable reset form whose data always names "reset"; resetKind and askQuestions carry
 * options, and the Bundle account is serialized through BundleSerializer.
 */
package cz.dorvezo.android.routes.forms

import android.os.Bundle
import cz.dorvezo.commons.BundleSerializer
import cz.dorvezo.android.routes.forms.Form.FormData
import kotlinx.serialization.Serializable

@Serializable
data class Reset(
    override val label: String = "@reset_activity_title_lbl",
    val resetKind: ResetKind = ResetKind.Reset,
    val askQuestions: Boolean = true,
    @Serializable(with = BundleSerializer::class) val cloudAccount: Bundle? = null,
) : Form {
    /**
     * Sets every field but the label to the same values as the primary constructor's defaults.
     */
    constructor(label: String = "@reset_activity_title_lbl") : this(label, ResetKind.Reset, true, null)

    override val data: FormData
        get() = FormData.Name("reset")

    enum class ResetKind() {
        Reset, Logout, Either, SystemSettingsFullWipe
    }
}
