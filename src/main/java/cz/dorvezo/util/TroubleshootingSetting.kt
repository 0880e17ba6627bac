/*
 * Holds a default troubleshooting action plus further allowed actions, each tied to a selector
 * string; an action pairs a mode with an optional target.
 */
package cz.dorvezo.util

data class TroubleshootingSetting(
    val defaultAction: Action,
    val otherAllowedActions: List<ActionWithSelector>,
) {

    enum class ActionMode {
        Off,
        Post,
        Share,
    }

    data class Action(
        val mode: ActionMode,
        val target: String?,
    )

    data class ActionWithSelector(
        val action: Action,
        val selector: String,
    )
}
