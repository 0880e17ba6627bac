/*
 * True only when the pair's state is Active and its type equals callType.
 */
package cz.dorvezo.libsoftphone.telecom

internal class ActiveCallTypeMatcher(private val callType: CallType) {
  suspend operator fun invoke(value: Pair<TelecomCallState, CallType>): Boolean {
    val (state, type) = value
    return state == TelecomCallState.Active && type == callType
  }
}
