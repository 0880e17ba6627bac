package cz.dorvezo.build.engine

import cz.dorvezo.content.CallHandler
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's dialer. A voice or video dial action places the call in
 * [EngineCalls] from the account; the other actions (callback, call-through, GSM...) need a server or a radio and
 * place nothing. While a blind transfer or forward waits for its target, the dialled number is that target and no
 * call is placed; a call placed while an attended transfer waits becomes its target.
 */
@Implements(CallHandler::class)
class ShadowCallHandler {
    @Implementation
    protected fun callNative(callEvent: CallEvent, accountId: String, dialAction: DialAction) {
        // A redirect flow waiting for its target takes the dialled number (ShadowNativeCallRedirection).
        if (ShadowNativeCallRedirection.redirectToDialled(callEvent)) return
        when (dialAction) {
            DialAction.AUTO_CALL, DialAction.VOICE_CALL, DialAction.FORCE_OFFNET_CALL ->
                EngineCalls.place(callEvent, accountId, Call.DesiredMedia.voiceOnly())
            DialAction.AUTO_MEDIA_CALL, DialAction.VIDEO_CALL ->
                EngineCalls.place(callEvent, accountId, Call.DesiredMedia.videoBothWays())
            else -> {}
        }
        ShadowNativeCallRedirection.attendDialled(callEvent)
    }
}
