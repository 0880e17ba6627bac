package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

/**
 * Exposes the DND (Do Not Disturb) rules for the given account.
 */
@Serializable
data class DndRules(
    override val label: String = "@dnd_rules",
    val accountId: String? = null,
) : Form {
    /**
     * One-argument calls resolve here rather than to the primary constructor, leaving accountId
     * null.
     */
    constructor(label: String = "@dnd_rules") : this(label, null)

    override val data: Form.FormData get() = Form.FormData.Name("dndRules")
}
