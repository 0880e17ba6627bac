package cz.dorvezo.libsoftphone.audio.voiceunit

import cz.dorvezo.ali.Log

/**
 * Log of the voice unit interface.
 */
internal val voiceUnitLog: Log
    get() = AudioVoiceUnitInterfaceLog.LOG

/**
 * Log of the recorder side of the voice unit.
 */
internal val LOG: Log
    get() = AudioRecorderLog.LOG
