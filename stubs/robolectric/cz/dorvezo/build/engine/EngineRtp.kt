package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.audio.rtp.RtpJni

/**
 * Engine stand-in (the engine's end of the RTP bundle): the microphone mute the app's Telecom side sets
 * (rtpJni.mute, e.g. when Telecom reports a call's mute state) is the engine's one mute, [EngineCalls.muted], which
 * Instance.Audio reads and sets too.
 */
object EngineRtp {
    /** Attaches to the mute stream of the RtpJni bundle of a created Libsoftphone. */
    fun serve(libsoftphone: Any) {
        val field = runCatching { libsoftphone.javaClass.getDeclaredField("rtpJni") }.getOrNull() ?: return
        field.isAccessible = true
        val rtp = field.get(libsoftphone) as? RtpJni ?: return
        EngineNative.serve(rtp.mute) { muted -> EngineCalls.muted = muted as Boolean }
    }
}
