/*
 * Serializable Form labelled "@backup" by default, whose data always yields
 * Name("backupConfiguration") regardless of label.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class BackupConfiguration(override val label: String = "@backup") : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("backupConfiguration")
}
