/*
 * Combines the stored call state and call type into a Pair, state first.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.TelecomCallState

class TelecomStateTypePairer(
    private val state: TelecomCallState,
    private val type: CallType,
)  {
    fun pair() = state to type
}
