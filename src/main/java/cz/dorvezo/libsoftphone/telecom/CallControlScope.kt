package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Control over one call reported through a [TelecomStrategy]. Work launched in this scope ends
 * with the call.
 */
public interface CallControlScope : CoroutineScope {

    /**
     * The audio endpoint the call is routed to, null until known.
     */
    public val currentAudioEndpoint: StateFlow<AudioEndpoint?>

    /**
     * Audio endpoints the call can be routed to.
     */
    public val availableAudioEndpoints: StateFlow<List<AudioEndpoint>>

    public val callState: StateFlow<TelecomCallState>

    /**
     * Requests to the system about this call; each is answered with a [CallControlResult].
     */
    public val callControlEvents: SendStream<CallControlEvent, CallControlResult>

    /**
     * Actions the system (or the user through it) took on this call.
     */
    public val remoteCallControlEvents: ReceiveStream<RemoteCallControlEvent, Unit>

    /**
     * Requests made on a call.
     */
    public sealed interface CallControlEvent {
        public data class Answer(val callType: CallType) : CallControlEvent

        public data class Disconnect(val disconnectCause: DisconnectCause) : CallControlEvent

        public data class RequestEndpointChange(val endpoint: AudioEndpoint) : CallControlEvent

        public object SetActive : CallControlEvent {
            override fun toString(): String = "SetActive"
        }

        public object SetInactive : CallControlEvent {
            override fun toString(): String = "SetInactive"
        }

        public data class CallTypeChange(val callType: CallType) : CallControlEvent
    }

    /**
     * Actions taken on a call from outside the app.
     */
    public sealed interface RemoteCallControlEvent {
        public data class OnAnswer(val callType: CallType) : RemoteCallControlEvent

        public data class OnDisconnect(val disconnectCause: DisconnectCause) : RemoteCallControlEvent

        public object OnSetActive : RemoteCallControlEvent {
            override fun toString(): String = "OnSetActive"
        }

        public object OnSetInactive : RemoteCallControlEvent {
            override fun toString(): String = "OnSetInactive"
        }

        /**
         * The ringing should stop while the call keeps ringing.
         */
        public object OnSilence : RemoteCallControlEvent {
            override fun toString(): String = "OnSilence"
        }

        public data class MuteChanged(val isMuted: Boolean) : RemoteCallControlEvent

        public sealed interface DTMFEvent : RemoteCallControlEvent {
            public data class PlayDigit(val digit: Char) : DTMFEvent

            public object Stop : DTMFEvent {
                override fun toString(): String = "Stop"
            }
        }
    }
}
