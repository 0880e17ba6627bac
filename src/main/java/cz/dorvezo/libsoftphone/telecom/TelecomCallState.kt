package cz.dorvezo.libsoftphone.telecom

/**
 * A call state for the purpose of the Android Native Telecom API.
 */
public sealed interface TelecomCallState {

    /**
     * The call is not started yet and should not continue yet.
     */
    public object WaitingToConnect: TelecomCallState

    /**
     * The call is fully established.
     */
    public object Active: TelecomCallState

    /**
     * The call is placed on hold to be continued later.
     */
    public object Inactive: TelecomCallState

    /**
     * The incoming call is ringing.
     */
    public object Ringing: TelecomCallState

    /**
     * The incoming call is silenced from ringing, but not terminated yet.
     */
    public object RingingSilenced: TelecomCallState

    /**
     * The call is no longer relevant and should be terminated as soon as possible.
     */
    public data class Disconnected(
        public val disconnectCause: DisconnectCause,
    ) : TelecomCallState
}
