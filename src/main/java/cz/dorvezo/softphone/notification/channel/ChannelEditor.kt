package cz.dorvezo.softphone.notification.channel

/**
 * Collects channel changes that [ChannelManager.edit] applies together.
 */
interface ChannelEditor {

    fun updateChannel(intent: ChannelIntent, info: ChannelInfo)

    fun removeChannel(intent: ChannelIntent)
}
