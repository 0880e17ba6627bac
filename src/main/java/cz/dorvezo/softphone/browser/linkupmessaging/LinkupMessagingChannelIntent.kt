package cz.dorvezo.softphone.browser.linkupmessaging

import cz.dorvezo.softphone.notification.channel.ChannelIntent

/**
 * Channel purposes of the messaging web tab.
 */
enum class LinkupMessagingChannelIntent : ChannelIntent {
    Message,
    HighPriorityMessage,
}
