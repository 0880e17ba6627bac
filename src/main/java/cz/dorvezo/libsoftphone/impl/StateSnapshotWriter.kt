/*
 * Asks the factory for one message per map entry, passing each key as the type name and its value
 * as the content.
 */
package cz.dorvezo.libsoftphone.impl

internal class StateSnapshotWriter(
    private val entries: Map<String, String>,
) : (MessageSender.MessageBuilderFactory) -> Unit {
    override fun invoke(messageBuilderFactory: MessageSender.MessageBuilderFactory) {
        entries.forEach { (typeName, content) ->
            messageBuilderFactory.createMessage(typeName, content)
        }
    }
}
