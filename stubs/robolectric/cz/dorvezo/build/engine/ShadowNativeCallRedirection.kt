package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.call.AttendedTransferCapability
import cz.dorvezo.libsoftphone.call.RedirectCapabilities
import cz.dorvezo.libsoftphone.call.RedirectState
import cz.dorvezo.libsoftphone.call.RedirectType
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's redirect flow over the calls of [EngineCalls]. A ringing
 * incoming call can be forwarded, an established one transferred blind, and attended to the engine's other live
 * calls (directly to the only one, by picking one of several, or through a new call when there is none). Choosing
 * a source starts a flow; an attended transfer between two calls ends both and succeeds; cancelling ends the flow.
 * Every change is reported back through the class's own JNI entry (onStateChanged).
 */
@Implements(className = "cz.dorvezo.libsoftphone.call.NativeCallRedirection")
class ShadowNativeCallRedirection {
    companion object {
        private var flow = RedirectType.None
        private var state = RedirectState.None
        private var source: CallEvent? = null
        private var target: CallEvent? = null

        @Implementation @JvmStatic
        fun getRedirectCapabilities(call: CallEvent): RedirectCapabilities {
            val entry = EngineCalls.find(call)
            val ringing = entry?.state == Call.State.IncomingRinging || entry?.state == Call.State.IncomingTrying
            val established = entry?.state == Call.State.Established
            val others = EngineCalls.all.filter { it !== entry && it.state == Call.State.Established }.map { it.event }
            val attended = when {
                !established -> AttendedTransferCapability.None
                others.isEmpty() -> AttendedTransferCapability.NewCall
                others.size == 1 -> AttendedTransferCapability.Direct
                else -> AttendedTransferCapability.PickAnotherCall
            }
            return RedirectCapabilities(ringing, established, attended, if (established) others.toTypedArray() else emptyArray())
        }

        @Implementation @JvmStatic
        fun getState(): RedirectState = state

        @Implementation @JvmStatic
        fun getCurrentRedirectFlow(): RedirectType = flow

        @Implementation @JvmStatic
        fun isAttendedTransferSource(call: CallEvent): Boolean =
            flow == RedirectType.AttendedTransfer && source != null && EngineCalls.find(call) === EngineCalls.find(source)

        @Implementation @JvmStatic
        fun isAttendedTransferTarget(call: CallEvent): Boolean =
            flow == RedirectType.AttendedTransfer && target != null && EngineCalls.find(call) === EngineCalls.find(target)

        @Implementation @JvmStatic
        fun setSource(type: RedirectType, call: CallEvent) {
            if (EngineCalls.find(call) == null) return
            flow = type
            source = call
            target = null
            report(RedirectState.SourceAssigned)
        }

        @Implementation @JvmStatic
        fun performAttendedTransfer() {
            val from = source
            val to = target
            if (flow != RedirectType.AttendedTransfer || from == null || to == null) return
            performAttendedTransferBetween(from, to)
        }

        @Implementation @JvmStatic
        fun performAttendedTransferBetween(source: CallEvent, target: CallEvent) {
            val from = EngineCalls.find(source)
            val to = EngineCalls.find(target)
            if (from == null || to == null || from.state != Call.State.Established || to.state != Call.State.Established) {
                report(RedirectState.Failed)
                return
            }
            flow = RedirectType.AttendedTransfer
            this.source = source
            this.target = target
            // The two parties are put through to each other (the transfer succeeds); then this side leaves both calls.
            report(RedirectState.Succeeded)
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                EngineCalls.hangup(source, null)
                EngineCalls.hangup(target, null)
            }
        }

        @Implementation @JvmStatic
        fun cancelRedirect() {
            if (flow == RedirectType.None) return
            source = null
            target = null
            report(RedirectState.None)
            flow = RedirectType.None
        }

        private fun report(newState: RedirectState) {
            state = newState
            val owner = Class.forName("cz.dorvezo.libsoftphone.call.NativeCallRedirection")
            owner.getDeclaredMethod("onStateChanged", RedirectType::class.java, RedirectState::class.java)
                .apply { isAccessible = true }.invoke(null, flow, newState)
        }
    }
}
