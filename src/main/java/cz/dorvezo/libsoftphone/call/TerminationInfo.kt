package cz.dorvezo.libsoftphone.call

/**
 * When present then this call was terminated and should not be visible in UI.
 * @param locally if true, the AGL/the App terminated the call. If false, the other side hung up.
 */
data class TerminationInfo(val locally: Boolean)
