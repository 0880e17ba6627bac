/*
 * Logs each effective state of a call group, tagged with the id from its creation event, for as
 * long as that flow emits.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni

internal class CallGroupCollectorJob(
    private val group: CallRepositoryImpl.GroupImpl,
    private val groupCreated: CallRepositoryJni.CallChangeEvent.GroupCreated,
) {
    suspend fun run() {
        group.effectiveGroupState.collect { state ->
            log.info("Group ${groupCreated.groupId} effective state changed to $state")
        }
    }
}
