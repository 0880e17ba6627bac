// Engine stand-in (a Robolectric shadow): the engine's answer whether a call may carry video. Video is offered on a
// call whose account allows it (allowVideo on) and names the video codecs it may use (videoCodecOrder), as the
// account settings the engine keeps in [EngineAccounts] say. Joining and splitting conferences move the calls of
// [EngineCalls] between its conferences.
package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.softphone.call.util.CallUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CallUtil::class)
class ShadowCallUtil {
    companion object {
        @Implementation @JvmStatic
        fun isVideoAllowedNative(call: CallEvent): Boolean {
            val account = EngineAccounts.xml(call.accountId) ?: return false
            val allowVideo = account.getChildValue("allowVideo")
            return (allowVideo == "1" || allowVideo == "true") && !account.getChildValue("videoCodecOrder").isNullOrEmpty()
        }

        /** The calls of [otherConferenceId] move into [conferenceId]. */
        @Implementation @JvmStatic
        fun joinNative(conferenceId: String, otherConferenceId: String) =
            EngineCalls.callsOf(otherConferenceId).forEach { EngineCalls.moveToConference(it.event, conferenceId) }

        /** Every call of the conference goes to a conference of its own. */
        @Implementation @JvmStatic
        fun splitConferenceNative(conferenceId: String) =
            EngineCalls.callsOf(conferenceId).drop(1).forEach { EngineCalls.moveToConference(it.event, null) }

        @Implementation @JvmStatic
        fun splitCallNative(call: CallEvent) = EngineCalls.moveToConference(call, null)
    }
}
