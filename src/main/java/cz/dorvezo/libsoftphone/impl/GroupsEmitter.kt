/*
 * Sends each emitted group list as a "groups" message wrapped in a CallGroupSnapshotReporter;
 * collection waits for each send to finish.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import kotlinx.coroutines.flow.FlowCollector

internal class GroupsEmitter(
    private val store: MessageSender
) : FlowCollector<List<AndroidCallRepository.Group>> {
    override suspend fun emit(value: List<AndroidCallRepository.Group>) {
        store.sendMessage("groups", CallGroupSnapshotReporter(value))
    }
}
