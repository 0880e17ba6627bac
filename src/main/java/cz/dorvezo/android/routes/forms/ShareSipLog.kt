/*
 * Serializable form holding a SIP log URI and a set of requested actions, reported to Form under
 * the name shareSipLog.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class ShareSipLog(
    override val label: String = "@share",
    val sipLogUri: String = "",
    val actions: Set<Action> = setOf(),
) : Form {

    /**
     * Sets only the label; the URI and actions stay empty.
     */
    constructor(title: String) : this(
        label = title,
        sipLogUri = "",
        actions = emptySet(),
    )

    override val data: Form.FormData
        get() = Form.FormData.Name("shareSipLog")

    enum class Action {
        SaveSipLog,
    }
}
