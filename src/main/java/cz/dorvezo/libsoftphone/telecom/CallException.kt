package cz.dorvezo.libsoftphone.telecom

/**
 * Thrown when a strategy cannot report or control a call; [error] says why.
 */
public class CallException(
    public val error: CallControlResult.Error,
    cause: Throwable? = null,
) : Exception("Call control request failed: $error", cause)

/**
 * Wraps this error in a [CallException] to be thrown.
 */
public fun CallControlResult.Error.asException(): CallException = CallException(this)
