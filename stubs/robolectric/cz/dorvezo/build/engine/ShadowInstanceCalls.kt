/*
 * Each method looks its call up in EngineCalls by the CallEvent. A call that lookup misses reads
 * as Unknown state, default hold states, voice-only media, no video and empty DTMF digits, and
 * setters on it do nothing. Both reject variants end the call as IncomingRejected, whatever the
 * reason given, and getDtmfToDial always returns an empty string.
 */
package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.StreamAvailability
import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's calls, kept in [EngineCalls]. State, hold, answer, reject,
 * hang up and close act on the calls there and are reported back to the app as the engine reports them; a call
 * offers incoming video when its remote side does (EngineCalls.incoming with video).
 */
@Implements(Instance.Calls::class)
class ShadowInstanceCalls {
    companion object {
        @Implementation @JvmStatic
        fun getState(call: CallEvent?): Call.State = EngineCalls.find(call)?.state ?: Call.State.Unknown

        @Implementation @JvmStatic
        fun isHeld(call: CallEvent?): Call.HoldStates = EngineCalls.find(call)?.holdStates ?: Call.HoldStates()

        @Implementation @JvmStatic
        fun setHeld(call: CallEvent, held: Boolean) = EngineCalls.setHeld(call, held)

        @Implementation @JvmStatic
        fun isAlive(call: CallEvent?): Boolean = EngineCalls.find(call) != null

        @Implementation @JvmStatic
        fun getNonTerminalCount(): Int = EngineCalls.all.count { !it.state.isTerminal }

        @Implementation @JvmStatic
        fun hangup(call: CallEvent, reason: String?) = EngineCalls.hangup(call, reason)

        @Implementation @JvmStatic
        fun close(call: CallEvent) = EngineCalls.close(call)

        @Implementation @JvmStatic
        fun answerIncoming(call: CallEvent, desiredMedia: Call.DesiredMedia) = EngineCalls.answer(call, desiredMedia)

        @Implementation @JvmStatic
        fun answerIncoming(call: CallEvent, intent: Call.AnswerIntent) = EngineCalls.answer(call, EngineCalls.mediaFor(call, intent))

        @Implementation @JvmStatic
        fun ignoreIncoming(call: CallEvent) = EngineCalls.reject(call, Call.State.IncomingIgnored)

        @Implementation @JvmStatic
        fun rejectIncomingHere(call: CallEvent, reason: Call.RejectReason?) = EngineCalls.reject(call, Call.State.IncomingRejected)

        @Implementation @JvmStatic
        fun rejectIncomingEverywhere(call: CallEvent, reason: Call.RejectReason?) =
            EngineCalls.reject(call, Call.State.IncomingRejected)

        @Implementation @JvmStatic
        fun getDesiredMedia(call: CallEvent?): Call.DesiredMedia =
            EngineCalls.find(call)?.desiredMedia ?: Call.DesiredMedia.voiceOnly()

        @Implementation @JvmStatic
        fun setDesiredMedia(call: CallEvent, desiredMedia: Call.DesiredMedia) {
            EngineCalls.find(call)?.desiredMedia = desiredMedia
        }

        @Implementation @JvmStatic
        fun isVideoAvailable(call: CallEvent?): StreamAvailability {
            val media = EngineCalls.find(call)?.desiredMedia
            return StreamAvailability(media?.incomingVideoEnabled == true, media?.outgoingVideoEnabled == true)
        }

        @Implementation @JvmStatic
        fun offersIncomingVideo(call: CallEvent?): Boolean = EngineCalls.find(call)?.offersVideo == true

        @Implementation @JvmStatic
        fun getDtmfDigits(call: CallEvent?): String = EngineCalls.find(call)?.dtmfDigits?.toString() ?: ""

        @Implementation @JvmStatic
        fun clearDtmfDigits(call: CallEvent) {
            EngineCalls.find(call)?.dtmfDigits?.setLength(0)
        }

        @Implementation @JvmStatic
        fun getDtmfToDial(call: CallEvent?): String = ""

        /** The statistics the engine keeps for the call; a call it doesn't hold has none measured (zeros). */
        @Implementation @JvmStatic
        fun getStatistics(call: CallEvent?): Call.Statistics = EngineCalls.find(call)?.statistics ?: Call.Statistics(0, 0, 0)

        @Implementation @JvmStatic
        fun isRecording(call: CallEvent?): Call.RecordingStatus = Call.RecordingStatus(
            if (EngineCalls.find(call)?.recording == true) Call.RecordingStatus.State.Recording else Call.RecordingStatus.State.None,
        )

        @Implementation @JvmStatic
        fun setRecording(call: CallEvent, recording: Boolean) {
            EngineCalls.find(call)?.recording = recording
        }
    }
}
