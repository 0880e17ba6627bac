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
 * The next number dialled while a flow waits for its target is that target (ShadowCallHandler): a blind transfer
 * or a forward puts the source's remote party through to it and the source leaves; an attended transfer takes the
 * new call as its target, to be completed later. A flow ends with its outcome (a new one may start).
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
                finish(RedirectState.Failed)
                return
            }
            flow = RedirectType.AttendedTransfer
            this.source = source
            this.target = target
            // The two parties are put through to each other (the transfer succeeds); then this side leaves both calls.
            finish(RedirectState.Succeeded)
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

        /**
         * The engine's side of a dial while a blind transfer or forward waits for its target: the source's remote
         * party is put through to the dialled number instead of a new call (true: nothing more to place), then the
         * source leaves - a transferred call is hung up, a forwarded ringing call ends as forwarded. A source that can
         * no longer be redirected, or no number, fails the flow. False when no such flow waits.
         */
        fun redirectToDialled(call: CallEvent): Boolean {
            val forward = flow == RedirectType.Forward
            if (state != RedirectState.SourceAssigned || (!forward && flow != RedirectType.BlindTransfer)) return false
            val from = source?.let { EngineCalls.find(it) }
            val uri = call.remoteUser?.let { it.transportUri ?: it.genericUri }
            val ringing = from?.state == Call.State.IncomingRinging || from?.state == Call.State.IncomingTrying
            if (from == null || uri.isNullOrEmpty() || (if (forward) !ringing else from.state != Call.State.Established)) {
                finish(RedirectState.Failed)
                return true
            }
            from.redirectedTo = uri
            report(RedirectState.TargetAssigned)
            finish(RedirectState.Succeeded)
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                if (forward) EngineCalls.reject(from.event, Call.State.IncomingForwarded) else EngineCalls.hangup(from.event, null)
            }
            return true
        }

        /** A call placed while an attended transfer waits for its target becomes that target. */
        fun attendDialled(call: CallEvent) {
            if (flow != RedirectType.AttendedTransfer || state != RedirectState.SourceAssigned || EngineCalls.find(call) == null) return
            target = call
            report(RedirectState.TargetAssigned)
        }

        /** The flow ends with its [outcome]; the engine then has none in progress. */
        private fun finish(outcome: RedirectState) {
            report(outcome)
            flow = RedirectType.None
            source = null
            target = null
        }

        private fun report(newState: RedirectState) {
            state = newState
            val owner = Class.forName("cz.dorvezo.libsoftphone.call.NativeCallRedirection")
            owner.getDeclaredMethod("onStateChanged", RedirectType::class.java, RedirectState::class.java)
                .apply { isAccessible = true }.invoke(null, flow, newState)
        }
    }
}
