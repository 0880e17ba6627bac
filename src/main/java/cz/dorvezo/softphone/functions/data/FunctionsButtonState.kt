package cz.dorvezo.softphone.functions.data

import android.util.StateSet

/**
 * The visual states a functions button can have a label or an icon for. Each state carries the
 * Android state spec its entry is matched under in a state list; [Normal] is the wildcard fallback.
 */
public enum class FunctionsButtonState(public val stateSpec: IntArray) {
    Normal(StateSet.WILD_CARD),
    Active(intArrayOf(android.R.attr.state_activated)),
    Pressed(intArrayOf(android.R.attr.state_pressed)),
    Hovered(intArrayOf(android.R.attr.state_hovered)),
    Disabled(intArrayOf(-android.R.attr.state_enabled)),
}
