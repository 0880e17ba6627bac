/*
 * Serializable form that carries a label and a stream key, and reports its data as the name
 * people_options.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class EventStream(
    override val label: String = "@lbl_event_people_options",
    val streamKey: String,
) : Form {
    /**
     * A single argument becomes the label, and streamKey is left empty.
     */
    constructor(title: String) : this(title, "")

    override val data: Form.FormData
        get() = Form.FormData.Name("people_options")
}
