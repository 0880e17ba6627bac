package cz.dorvezo.libsoftphone.audio.voiceunit

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.commons.RecursiveAutoCloseable

/**
 * Declares the set of interactions that native code may perform on VoiceUnit
 */
data class VoiceUnitJni @JNI constructor(
    /**
     * Notify route change.
     */
    @get:JNI
    val audioRouteChanged: SendStream<AudioRouteChanged, Unit>,

    @get:JNI
    val playerControl: SendStream<PlayerControl, Boolean>,

    /**
     * @return the hardware sampling rate (or something close to it) preferred for audio processing
     */
    @get:JNI
    val deviceSamplingRate: ReceiveStream<Unit, Int>,

    /**
     * Notify mute status change.
     */
    @get:JNI
    val setMicrophoneMuted: ReceiveStream<SetMicrophoneMuted, Unit>,
) : RecursiveAutoCloseable {

    /**
     * Payload of audioRouteChanged; it carries only speaker versus non-speaker, not which other
     * route is active.
     */
    data class AudioRouteChanged(
        @get:JNI val isSpeaker: Boolean,
    )

    /**
     * Sealed, so playerControl accepts only these four commands. The start commands carry no data
     * and are singletons; the stop commands carry a force flag. playerControl answers each command
     * with a Boolean.
     */
    @JNI
    sealed interface PlayerControl {
        /**
         * The path of audio stream from network to playback device should be enabled.
         */
        @JNI object StartPlayer : PlayerControl

        /**
         * The path of audio stream from capture device to network should be enabled.
         */
        @JNI object StartRecorder : PlayerControl

        /**
         * The path of audio stream from network to playback device should be disabled.
         */
        data class StopPlayer @JNI constructor(@get:JNI val force: Boolean) : PlayerControl

        /**
         * The path of audio stream from capture device to network should be disabled.
         */
        data class StopRecorder @JNI constructor(@get:JNI val force: Boolean) : PlayerControl
    }

    /**
     * Payload of setMicrophoneMuted; true means the microphone is muted.
     */
    data class SetMicrophoneMuted @JNI constructor(
        @get:JNI val muted: Boolean,
    )
}
