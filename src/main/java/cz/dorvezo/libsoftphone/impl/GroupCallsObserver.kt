/*
 * Logs every emission of a group's call list as one info line with the group id and each call's id
 * and current state.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni

internal class GroupCallsObserver(
    private val state: CallRepositoryImpl.GroupImpl,
    private val group: CallRepositoryJni.CallChangeEvent.GroupCreated
) {
    suspend operator fun invoke() {
        // collect suspends as long as calls emits, so invoke returns only when the flow ends or
        // the caller is cancelled.
        state.calls.collect { calls ->
            CallRepositoryImpl.log.info("Group ${group.groupId} calls changed: ${calls.joinToString(", ") { c: CallRepositoryImpl.CallImpl -> "id:${c.callObjectId} state:${c.callState.value}" }}")
        }
    }
}
