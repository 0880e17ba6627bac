package cz.dorvezo.libsoftphone.impl

import kotlinx.coroutines.flow.FlowCollector

internal class GroupsEmitter(
    private val store: MessageSender
) : FlowCollector<List<CallGroupImpl>> {
    override suspend fun emit(value: List<CallGroupImpl>) {
        // Each emission sends the whole group list as a "groups" message, not just what changed.
        store.sendMessage("groups", CallGroupSnapshotReporter(value))
    }
}
