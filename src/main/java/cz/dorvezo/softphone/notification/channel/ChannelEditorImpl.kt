package cz.dorvezo.softphone.notification.channel

/**
 * Records the changes; a later change of the same intent replaces an earlier one.
 */
class ChannelEditorImpl : ChannelEditor {

    val updatedChannels = LinkedHashMap<ChannelIntent, ChannelInfo>()
    val removedChannels = LinkedHashSet<ChannelIntent>()

    override fun updateChannel(intent: ChannelIntent, info: ChannelInfo) {
        removedChannels.remove(intent)
        updatedChannels[intent] = info
    }

    override fun removeChannel(intent: ChannelIntent) {
        updatedChannels.remove(intent)
        removedChannels.add(intent)
    }
}
