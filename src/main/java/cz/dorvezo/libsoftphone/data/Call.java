package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Value types describing a call of the engine: its state, hold states, media and statistics.
 */
public final class Call {

    private Call() {
    }

    /**
     * State of one call as known to the engine.
     */
    public enum State {
        Unknown,
        Trying,
        Ringing,
        Busy,
        Established,
        Error,
        Unauthorized,
        Terminated,
        IncomingTrying,
        IncomingRinging,
        IncomingRejected,
        IncomingIgnored,
        IncomingMissed,
        IncomingForwarded,
        IncomingAnsweredElsewhere,
        IncomingAnswered,
        RedirectedToAlternativeService;

        /**
         * Outgoing call attempts that ended without being established.
         */
        public static final Set<State> FAILED_STATES =
                Collections.unmodifiableSet(EnumSet.of(Busy, Error, Unauthorized));

        /**
         * @return true when the call is over and its state will not change any more.
         */
        public boolean isTerminal() {
            switch (this) {
                case Busy:
                case Error:
                case Unauthorized:
                case Terminated:
                case IncomingRejected:
                case IncomingMissed:
                case IncomingForwarded:
                case IncomingAnsweredElsewhere:
                case RedirectedToAlternativeService:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * @return true when the call ended with a failure.
         */
        public boolean isFailed() {
            return FAILED_STATES.contains(this);
        }
    }

    public enum HoldState {
        None,
        Active,
        Pending,
        Held
    }

    /**
     * Local and remote hold state of a call. Only {@link HoldState#Held} counts as held.
     */
    public static class HoldStates {
        public HoldState local = HoldState.None;
        public HoldState remote = HoldState.None;

        public HoldStates() {
        }

        @JNI
        public HoldStates(HoldState local, HoldState remote) {
            this.local = local;
            this.remote = remote;
        }

        public boolean isLocallyHeld() {
            return local == HoldState.Held;
        }

        public boolean isRemotelyHeld() {
            return remote == HoldState.Held;
        }

        public boolean isLocallyOrRemotelyHeld() {
            return isLocallyHeld() || isRemotelyHeld();
        }

        public boolean isLocallyAndRemotelyHeld() {
            return isLocallyHeld() && isRemotelyHeld();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HoldStates)) return false;
            HoldStates that = (HoldStates) o;
            return local == that.local && remote == that.remote;
        }

        @Override
        public int hashCode() {
            return 31 * (local == null ? 0 : local.hashCode()) + (remote == null ? 0 : remote.hashCode());
        }

        @NonNull
        @Override
        public String toString() {
            return "HoldStates{local=" + local + ", remote=" + remote + "}";
        }
    }

    /**
     * Recording state of a call.
     */
    public static class RecordingStatus {
        public enum State {
            None,
            Recording
        }

        public final State state;

        @JNI
        public RecordingStatus(State state) {
            this.state = state;
        }

        public static RecordingStatus empty() {
            return new RecordingStatus(State.None);
        }
    }

    /**
     * Media statistics of a running call.
     */
    public static class Statistics {
        /** Network jitter in microseconds. */
        public final long meteredNetworkJitter;
        public final int jitterBufferPacketLossPercentage;
        public final int avgRoundTripTimeInMilliseconds;

        @JNI
        public Statistics(long meteredNetworkJitter, int jitterBufferPacketLossPercentage, int avgRoundTripTimeInMilliseconds) {
            this.meteredNetworkJitter = meteredNetworkJitter;
            this.jitterBufferPacketLossPercentage = jitterBufferPacketLossPercentage;
            this.avgRoundTripTimeInMilliseconds = avgRoundTripTimeInMilliseconds;
        }
    }

    /**
     * Which media the user wants for a call.
     */
    public static class DesiredMedia {
        public final boolean incomingVideoEnabled;
        public final boolean outgoingVideoEnabled;

        @JNI
        public DesiredMedia(boolean incomingVideoEnabled, boolean outgoingVideoEnabled) {
            this.incomingVideoEnabled = incomingVideoEnabled;
            this.outgoingVideoEnabled = outgoingVideoEnabled;
        }

        public static DesiredMedia voiceOnly() {
            return new DesiredMedia(false, false);
        }

        public static DesiredMedia videoOnlyIncoming() {
            return new DesiredMedia(true, false);
        }

        public static DesiredMedia videoBothWays() {
            return new DesiredMedia(true, true);
        }
    }

    /**
     * How an incoming call should be answered.
     */
    public enum AnswerIntent {
        Auto,
        VideoBothWays
    }

    /**
     * Why an incoming call is rejected.
     */
    public static class RejectReason {
        public enum Type {
            Generic,
            User
        }

        public final String reason;
        public final Type type;

        public RejectReason(String reason, Type type) {
            this.reason = reason;
            this.type = type;
        }
    }
}
