/*
 * Serializable Form with an @-prefixed default label, identified by the form name musicOnHold.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class MusicOnHold(override val label: String = "@lbl_music_on_hold"): Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("musicOnHold")
}
