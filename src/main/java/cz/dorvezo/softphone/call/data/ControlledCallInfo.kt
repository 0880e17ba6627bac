/*
 * Holds the call currently under control, if any, and whether to show it as a conference.
 */
package cz.dorvezo.softphone.call.data

import cz.dorvezo.libsoftphone.event.CallEvent

data class ControlledCallInfo(
    val callEvent: CallEvent?,
    val showAsConference: Boolean,
) {
    fun hasControlledCall() = callEvent != null

    /**
     * Throws IllegalArgumentException when callEvent is null; check hasControlledCall() first.
     */
    fun requireControlledCall() = requireNotNull(callEvent) { "Required value was null." }

    companion object {
        fun empty() = ControlledCallInfo(callEvent = null, showAsConference = false)
    }
}
