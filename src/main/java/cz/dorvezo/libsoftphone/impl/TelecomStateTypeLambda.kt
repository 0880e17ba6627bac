/*
 * Pairs a telecom call state with its call type, returning both unchanged in one Pair.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.TelecomCallState

internal class TelecomStateTypeLambda() {
    internal suspend operator fun invoke(
        state: TelecomCallState,
        type: CallType
    ): Pair<TelecomCallState, CallType> {
        return state to type
    }
}
