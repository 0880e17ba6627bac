package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): a call's recording in the engine's history ([EngineEvents]) - deleting the
 * file, and its protection, kept on the stored call.
 */
@Implements(CallEvent::class)
class ShadowCallEvent : ShadowEvent() {
    @RealObject private lateinit var call: CallEvent

    @Implementation fun removeRecordingNative() {
        call.recording?.delete()
        EngineEvents.updateCall(call, "recording", null)
    }

    @Implementation fun setRecordingProtectedNative(recordingProtected: Boolean) =
        EngineEvents.updateCall(call, "recordingProtected", recordingProtected)
}
