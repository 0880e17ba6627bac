package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.CallControlEvent
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni.DtmfControlEvent

/**
 * Engine stand-in (the engine's end of the call repository bundle): the questions and commands the app's Telecom
 * side sends about the calls in [EngineCalls] - a call's display name and video, answer, disconnect, ignore,
 * hold/unhold of a call or a group, and DTMF digits - answered and carried out on those calls as the engine does.
 */
object EngineCallRepository {
    /** Attaches to the send streams of the CallRepositoryJni bundle of a created Libsoftphone. */
    fun serve(libsoftphone: Any) {
        val field = runCatching { libsoftphone.javaClass.getDeclaredField("callRepositoryJni") }.getOrNull() ?: return
        field.isAccessible = true
        val jni = field.get(libsoftphone) as? CallRepositoryJni ?: return
        EngineNative.serve(jni.getDisplayName) { id -> entry(id)?.event?.remoteUser?.displayName }
        EngineNative.serve(jni.hasOutgoingVideo) { id -> entry(id)?.desiredMedia?.outgoingVideoEnabled == true }
        EngineNative.serve(jni.hasIncomingVideo) { id -> entry(id)?.desiredMedia?.incomingVideoEnabled == true }
        EngineNative.serve(jni.callControlEvents) { event -> control(event as CallControlEvent) }
        EngineNative.serve(jni.dtmfControlEvents) { event ->
            // A tone played with its digit appended is added to the digits of the group's established calls.
            if (event is DtmfControlEvent.DtmfOn && event.appendDigit) {
                EngineCalls.callsOf(event.groupId ?: EngineCalls.activeConference)
                    .filter { it.state == Call.State.Established }
                    .forEach { it.dtmfDigits.append(event.codeInAscii.toInt().toChar()) }
            }
            Unit
        }
    }

    private fun entry(id: Any?): EngineCalls.Entry? = EngineCalls.all.firstOrNull { it.objectId == id as CallObjectId }

    private fun control(event: CallControlEvent) {
        when (event) {
            is CallControlEvent.AnswerCall -> entry(event.callObjectId)?.let {
                EngineCalls.answer(it.event, EngineCalls.mediaFor(it.event, event.intent))
            }
            is CallControlEvent.DisconnectCall -> entry(event.callObjectId)?.let { EngineCalls.hangup(it.event, event.reason) }
            is CallControlEvent.IgnoreCall -> entry(event.callObjectId)?.let { EngineCalls.reject(it.event, Call.State.IncomingIgnored) }
            is CallControlEvent.HoldCall -> entry(event.callObjectId)?.let { EngineCalls.setHeld(it.event, true) }
            is CallControlEvent.UnholdCall -> entry(event.callObjectId)?.let { EngineCalls.setHeld(it.event, false) }
            is CallControlEvent.HoldGroup -> EngineCalls.callsOf(event.groupId).forEach { EngineCalls.setHeld(it.event, true) }
            is CallControlEvent.UnholdGroup -> EngineCalls.callsOf(event.groupId).forEach { EngineCalls.setHeld(it.event, false) }
        }
    }
}
