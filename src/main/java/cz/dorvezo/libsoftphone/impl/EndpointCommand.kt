package cz.dorvezo.libsoftphone.impl

/**
 * Represents a specific command related to an endpoint. Can be either enabling a specific
 * endpoint or disabling an endpoint altogether.
 */
internal sealed interface EndpointCommand {

    /**
     * Two Enable commands are equal when their endpoint strings are equal.
     */
    data class Enable(
        val endpoint: String
    ) : EndpointCommand

    /**
     * Carries no data, so one shared instance serves all uses.
     */
    object Disable : EndpointCommand
}
