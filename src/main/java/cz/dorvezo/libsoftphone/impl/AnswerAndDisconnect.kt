package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallControlScope
import cz.dorvezo.libsoftphone.telecom.CallType
import cz.dorvezo.libsoftphone.telecom.DisconnectCause
import cz.dorvezo.libsoftphone.telecom.requireSuccess

/** Answers the call as audio, then disconnects it locally; each request must succeed before the next is sent. */
internal suspend fun CallControlScope.answerAndDisconnect() {
    callControlEvents.send(CallControlScope.CallControlEvent.Answer(CallType.Audio)).requireSuccess()
    callControlEvents.send(CallControlScope.CallControlEvent.Disconnect(DisconnectCause.Local)).requireSuccess()
}
