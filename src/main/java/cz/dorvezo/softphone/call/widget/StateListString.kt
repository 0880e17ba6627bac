/*
 * Maps state-spec arrays to strings and returns the string for a view state, the way a state list
 * chooses a drawable.
 */
package cz.dorvezo.softphone.call.widget

import android.util.StateSet

public data class StateListString(
    private var states: Map<IntArray, String> = emptyMap()
) {
    public fun addState(stateSpec: IntArray, string: String) {
        // IntArray keys compare by identity, so adding an equal spec again adds a second entry.
        states += stateSpec to string
    }

    /**
     * An empty spec matches any state and acts as the fallback; null comes back when nothing
     * matches.
     */
    public fun getString(state: IntArray): String? {
        // More specific state specs are matched first
        return states
            .entries
            .sortedBy { -it.key.size }
            .firstOrNull { entry ->
                StateSet.stateSetMatches(entry.key, state)
            }?.value
    }
}
