/*
 * Creates one message per call group through the given factory, passing the group's id and its
 * toString text.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.call.AndroidCallRepository

internal class CallGroupSnapshotReporter(
    private val groups: List<AndroidCallRepository.Group>,
) : (MessageSender.MessageBuilderFactory) -> Unit {
    override fun invoke(factory: MessageSender.MessageBuilderFactory) {
        groups.forEach { factory.createMessage(it.id, it.toString()) }
    }
}
