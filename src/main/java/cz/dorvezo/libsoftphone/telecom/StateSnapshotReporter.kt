/*
 * For each reported group, asks the message factory to create one message, passing the group's id
 * and the entry's toString text.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.MessageSender

internal class StateSnapshotReporter(
    val entries: List<TelecomCallReporter.ReportedGroup>
) : (MessageSender.MessageBuilderFactory) -> Unit {
    override fun invoke(factory: MessageSender.MessageBuilderFactory) {
        entries.forEach {
            factory.createMessage(it.group.id, it.toString())
        }
    }
}
