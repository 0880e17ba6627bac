package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * Outcome of a meetings request. [errorCode] holds the service's code as text (for example "409"
 * on a version conflict), [errorMessage] the service's message, possibly empty.
 */
data class StatusInfo @JNI constructor(
    val success: Boolean,
    val errorCode: String = "",
    val errorMessage: String = "",
    val reason: FailureReason = FailureReason.None,
) {
    val message: String
        get() = errorMessage
}
