package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's conferences (call groups) of the calls in [EngineCalls];
 * every call starts in a conference of its own.
 */
@Implements(Instance.Calls.Conferences::class)
class ShadowInstanceConferences {
    companion object {
        @Implementation @JvmStatic
        fun list(): Array<String> = EngineCalls.conferences().toTypedArray()

        @Implementation @JvmStatic
        fun count(): Int = EngineCalls.conferences().size

        @Implementation @JvmStatic
        fun get(call: CallEvent?): String? = EngineCalls.find(call)?.conferenceId

        @Implementation @JvmStatic
        fun getCalls(conferenceId: String?): Array<CallEvent> =
            EngineCalls.callsOf(conferenceId).map { it.event }.toTypedArray()

        @Implementation @JvmStatic
        fun getSize(conferenceId: String?): Int = EngineCalls.callsOf(conferenceId).size

        @Implementation @JvmStatic
        fun setActive(conferenceId: String?) = EngineCalls.setActiveConference(conferenceId)
    }
}
