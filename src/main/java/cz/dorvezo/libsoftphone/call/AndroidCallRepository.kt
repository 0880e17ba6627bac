package cz.dorvezo.libsoftphone.call

import android.net.Uri
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.telecom.CallDirection
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A single central source of truth about active calls for Android platform code.
 *
 * Exposes current and changing call groups and related call state vocabulary.
 */
interface AndroidCallRepository {
    /**
     * All currently known calls grouped like Telecom groups them from time to time.
     *
     * Grouping is not stable - groups can be split and merged even during a single call.
     */
    val groups: StateFlow<List<Group>>
    /**
     * All known calls as one list, with no grouping. Groups can split and merge, so this list is
     * the one to use when grouping does not matter.
     */
    val calls: StateFlow<List<Call>>

    /**
     * Returns null when no known call has this id.
     */
    fun getCallById(callObjectId: CallObjectId): Call?

    interface Group {
        val id: String

        // Effective state of the whole group, which can differ from the callState of each of its
        // calls.
        val effectiveGroupState: StateFlow<CallState>

        /**
         * Emits for each significant [CallState] of the call group, so duplicates are allowed.
         */
        val effectiveGroupStateChanges: SharedFlow<CallState>
        val effectiveGroupHoldState: StateFlow<CallHoldStates>
        val calls: StateFlow<List<Call>>
    }

    interface Call {
        val uri: Uri
        val accountId: String?
        val direction: CallDirection?
        val callObjectId: CallObjectId

        /**
         * CallState of the telecom connection of this call, which might differ from the effective
         * call state.
         */
        val callState: StateFlow<CallState>

        /**
         * Emits for each significant [CallState] of a Telecom Connection, so duplicates are allowed.
         */
        val callStateChanges: SharedFlow<CallState>
        /**
         * Null while the call is not terminated. Once set, the call should no longer be shown in
         * UI.
         */
        val terminationInfo: StateFlow<TerminationInfo?>
        val holdState: StateFlow<CallHoldStates>
    }
}
