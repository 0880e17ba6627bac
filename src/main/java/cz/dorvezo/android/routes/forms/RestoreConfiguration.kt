/*
 * Serializable form whose data always names "restoreConfiguration"; backupUri, when set, holds a
 * backup URI as a string.
 */
package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routes.forms.Form.FormData
import kotlinx.serialization.Serializable

@Serializable
data class RestoreConfiguration(
    override val label: String = "@restore_configuration",
    val backupUri: String? = null,
) : Form {
    /**
     * Takes only the label, so backupUri stays null.
     */
    constructor(title: String) : this(title, null)

    override val data: FormData
        get() = FormData.Name("restoreConfiguration")
}
