package cz.dorvezo.libsoftphone.audio.voiceunit

import cz.dorvezo.ali.Log

/**
 * The voice unit log reached through the class name, as in VoiceUnit.LOG.
 */
internal val VoiceUnit.Companion.LOG: Log
    get() = AudioVoiceUnitInterfaceLog.LOG
