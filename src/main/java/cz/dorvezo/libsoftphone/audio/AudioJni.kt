package cz.dorvezo.libsoftphone.audio

import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnitJni

/**
 * Exposes the voice unit and RTP interfaces to native code;
 * this class is used to exchange data between the native and java sides.
 */
data class AudioJni @JNI constructor(
    @get:JNI val voiceUnit: VoiceUnitJni,
    @get:JNI val rtp: RtpJni
) : RecursiveAutoCloseable
