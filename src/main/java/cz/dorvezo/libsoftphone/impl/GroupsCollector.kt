/*
 * Suspends while collecting the repository's group lists and passes each one to a GroupsEmitter.
 */
package cz.dorvezo.libsoftphone.impl

internal class GroupsCollector(
    private val holder: CallRepositoryImpl,
    private val store: MessageSender
) {
    suspend fun collectGroups() {
        holder.groups.collect(GroupsEmitter(store))
    }
}
