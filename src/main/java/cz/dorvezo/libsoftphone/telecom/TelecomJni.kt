package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.SendStream
import cz.dorvezo.commons.RecursiveAutoCloseable
import kotlin.Unit

/** Holds the objects exposed to native code; getters are looked up by name. */
data class TelecomJni @JNI constructor(
    @get:JNI @get:JvmName("get_callRepository") val callRepository: CallRepositoryJni,
    @get:JNI @get:JvmName("get_telecomStrategyName") val telecomStrategyName: SendStream<String, Unit>
) : RecursiveAutoCloseable
