package cz.dorvezo.libsoftphone.telecom

/**
 * Returns true if there are exactly two endpoints and they are a speaker and a receiver.
 */
fun hasSpeakerAndReceiver(endpoints: List<AudioEndpoint>): Boolean {
    if (endpoints.size != 2) return false
    // A duplicated type collapses in the set, so two speakers return false.
    val types = endpoints.map { it.type }.toSet()
    return types.contains(AudioEndpoint.Type.Speaker) && types.contains(AudioEndpoint.Type.Receiver)
}
