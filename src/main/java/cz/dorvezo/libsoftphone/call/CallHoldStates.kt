/*
 * Pairs the local and remote hold state of a call; every derived flag counts only Held, so Pending
 * never reads as held.
 */
package cz.dorvezo.libsoftphone.call

data class CallHoldStates(val local: State, val remote: State) {
    val isLocalHeld get() = local == State.Held
    val isRemoteHeld get() = remote == State.Held
    val isLocallyOrRemotelyHeld get() = isLocalHeld || isRemoteHeld
    val isLocallyAndRemotelyHeld get() = isLocalHeld && isRemoteHeld

    enum class State { None, Active, Pending, Held }
}
