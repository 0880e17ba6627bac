/*
 * Serializable form for creating or editing a DndRuleEntry, whose label depends on title and
 * entry, and whose companion contract pairs it with a Result carrying the entry.
 */
package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data class NewDndRule(val title: String? = null, val entry: DndRuleEntry? = null) : Form {

    constructor(title: String? = null) : this(title, null)

    override val label: String
        get() = title ?: if (entry == null) "@new_dnd_rule" else "@edit_dnd_rule"

    override val data: Form.FormData
        get() = Form.FormData.Name("newDndRule")

    data class Result(val entry: DndRuleEntry)

    companion object {
        val contract: NavigationResultContract<NewDndRule, Result>
            get() = NavigationResultContract(NewDndRule::class.java, Result::class.java)
    }

    @Serializable
    data class DndRuleEntry(val index: Int? = null, val xml: String)
}
