package cz.dorvezo.libsoftphone.audio.rtp

import cz.dorvezo.ali.JNI

/**
 * Delivered from native code through RtpJni.onModeChanged. Playback and Record mirror each other:
 * each keeps only one direction of the network audio stream.
 */
@JNI
enum class BridgeControllerMode {
    /** no call or playback of sound is active  */
    Idle,

    /** incoming call which has started ringing on some party  */
    CallRingingRemotely,

    /** call has been established  */
    Call,

    /** no call but playback of sound is active (SIP notify)
     * It is handled the same way as [Call], but routes of audio stream from network(ring/call)
     * should be disabled.  */
    Playback,

    /** DTMF  */
    DTMF,

    /** no call, but recording/playback of voicemail in progress is active
     * (inverse mode to Playback, but from execution point of view):
     * only audio stream to network should be active.  */
    Record,
}
