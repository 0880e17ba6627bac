package cz.dorvezo.cloudsoftphone.chime.notification.channel

import cz.dorvezo.softphone.notification.channel.ChannelIntent

/**
 * Channel purposes of the meetings area.
 */
enum class ChimeChannelIntent : ChannelIntent {
    Message,
}
