/*
 * Reads the voice unit's output sample rate on each call and ignores the Unit argument.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnit

internal class OutputSampleRateLambda(private val voiceUnit: VoiceUnit) : suspend (Unit) -> Int {
	override suspend fun invoke(p1: Unit): Int = voiceUnit.outputSampleRate
}
