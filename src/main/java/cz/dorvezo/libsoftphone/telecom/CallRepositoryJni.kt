/*
 * Bundles the typed streams that link the native call engine to this Kotlin telecom layer, as one
 * data class built through a JNI-marked constructor. One ReceiveStream field is typed to
 * CallChangeEvent values. Five SendStream fields carry CallControlEvent values, DtmfControlEvent
 * values, or per-call queries keyed by CallObjectId that yield a String or a Boolean. The nested
 * event interfaces are open hierarchies of data classes and objects, each marked for JNI so native
 * code can build them or read them by their fixed getter names.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallObjectId

// Getters carry fixed "get_" names because native code looks them up by name.
data class CallRepositoryJni @cz.dorvezo.ali.JNI constructor(
    @get:JNI @get:JvmName("get_callChangeEvents")
    val callChangeEvents: ReceiveStream<CallChangeEvent, Unit>,
    @get:JNI @get:JvmName("get_getDisplayName")
    val getDisplayName: SendStream<CallObjectId, String>,
    @get:JNI @get:JvmName("get_callControlEvents")
    val callControlEvents: SendStream<CallControlEvent, Unit>,
    @get:JNI @get:JvmName("get_hasOutgoingVideo")
    val hasOutgoingVideo: SendStream<CallObjectId, Boolean>,
    @get:JNI @get:JvmName("get_hasIncomingVideo")
    val hasIncomingVideo: SendStream<CallObjectId, Boolean>,
    @get:JNI @get:JvmName("get_dtmfControlEvents")
    val dtmfControlEvents: SendStream<DtmfControlEvent, Unit>,
) : RecursiveAutoCloseable {

    /**
     * Changes to the set of calls and call groups. Members that concern a call carry its
     * CallObjectId, and members that concern a group carry a plain String id.
     */
    @cz.dorvezo.ali.JNI
    interface CallChangeEvent {
        /**
         * A single shared instance with no fields, so a receiver matches it by type or identity
         * rather than by payload.
         */
        @JNI
        object EverythingGone : CallChangeEvent

        /**
         * Direction, account and uri are all nullable, so a receiver must handle an added call
         * whose details are missing.
         */
        data class CallAdded @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_direction")
            val direction: CallDirection?,
            @get:JNI @get:JvmName("get_account")
            val account: String?,
            @get:JNI @get:JvmName("get_uri")
            val uri: String?,
        ) : CallChangeEvent

        data class CallRemoved @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) : CallChangeEvent
        /**
         * Reports the new Call.State for one call, while hold changes arrive separately as
         * CallHoldStateChanged.
         */
        data class CallStateChanged @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_state")
            val state: Call.State,
        ) : CallChangeEvent

        data class CallHoldStateChanged @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_holdStates")
            val holdStates: Call.HoldStates,
        ) : CallChangeEvent

        /**
         * Carries a Boolean locally next to the call id, unlike CallRemoved, which carries only
         * the id.
         */
        data class CallEnded @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_locally")
            val locally: Boolean,
        ) :
            CallChangeEvent

        data class GroupCreated @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
        ) : CallChangeEvent
        data class GroupRemoved @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
        ) : CallChangeEvent
        /**
         * Together with GroupLostCall, this links a call id to a group id, so membership can be
         * tracked from these two events.
         */
        data class GroupGotNewCall @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) :
            CallChangeEvent

        data class GroupLostCall @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) :
            CallChangeEvent
    }

    /**
     * Commands aimed either at one call by its CallObjectId or at a whole group by its String id.
     */
    @cz.dorvezo.ali.JNI
    interface CallControlEvent {
        /**
         * The Call.AnswerIntent travels with the answer command for the chosen call.
         */
        data class AnswerCall @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_intent")
            val intent: Call.AnswerIntent,
        ) : CallControlEvent

        /**
         * The reason is nullable, so a disconnect can be sent without one.
         */
        data class DisconnectCall @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
            @get:JNI @get:JvmName("get_reason")
            val reason: String?,
        ) : CallControlEvent

        data class IgnoreCall @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) : CallControlEvent
        data class HoldCall @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) : CallControlEvent
        data class UnholdCall @JNI constructor(
            @get:JNI @get:JvmName("get_callObjectId")
            val callObjectId: CallObjectId,
        ) : CallControlEvent
        data class HoldGroup @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
        ) : CallControlEvent
        data class UnholdGroup @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String,
        ) : CallControlEvent
    }

    @cz.dorvezo.ali.JNI
    interface DtmfControlEvent {
        /**
         * The key is one ASCII byte: for example, '5' is 53 and '#' is 35. The groupId may be
         * null, and appendDigit is a separate flag sent with the key.
         */
        data class DtmfOn @JNI constructor(
            @get:JNI @get:JvmName("get_groupId")
            val groupId: String?,
            @get:JNI @get:JvmName("get_codeInAscii")
            val codeInAscii: Byte,
            @get:JNI @get:JvmName("get_appendDigit")
            val appendDigit: Boolean,
        ) : DtmfControlEvent

        /**
         * Carries no group or key code; it is a single shared instance sent through the same
         * DtmfControlEvent stream as DtmfOn.
         */
        @JNI
        object DtmfOff : DtmfControlEvent
    }
}
