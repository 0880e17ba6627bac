/*
 * Serializable Form whose data getter returns a new Name("accountlist") on every read, whatever
 * the label.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class AccountList(override val label: String = "@accounts") : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("accountlist")
}
