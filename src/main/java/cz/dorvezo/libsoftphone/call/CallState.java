package cz.dorvezo.libsoftphone.call;

/**
 * State of a single call as reported by the call repository.
 * Terminal states mean the call has ended and will not change any more.
 */
public enum CallState {
    Unknown(false),
    Trying(false),
    Ringing(false),
    Busy(true),
    Established(false),
    Error(true),
    Unauthorized(true),
    Terminated(true),
    IncomingTrying(false),
    IncomingRinging(false),
    IncomingRejected(true),
    IncomingIgnored(false),
    IncomingMissed(true),
    IncomingForwarded(true),
    IncomingAnsweredElsewhere(true),
    IncomingAnswered(false),
    RedirectedToAlternativeService(true);

    private final boolean mTerminal;

    CallState(boolean terminal) {
        mTerminal = terminal;
    }

    /**
     * @return true when the call has ended in this state.
     */
    public boolean isTerminal() {
        return mTerminal;
    }
}
