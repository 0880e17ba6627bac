/*
 * Wraps a suspend action so that it runs only for active calls of one call type.
 */
package cz.dorvezo.libsoftphone.telecom

internal class ActiveCallTypeFilter(val callType: CallType, val action: suspend () -> Unit) {
    suspend operator fun invoke(stateAndType: Pair<TelecomCallState?, CallType?>) {
        val (callState, callType) = stateAndType
        // A null state or a null type never matches.
        if (callState == TelecomCallState.Active && callType == this.callType) {
            action()
        }
    }
}
