/*
 * Extends the GUI softphone channel service with three extra channels: chime messages, linkup
 * messages and high-priority linkup messages. Each override first lets the base class handle its
 * own channels, then writes the extra three in a single channelManager edit. Registration creates
 * them with a null tone. Later updates rebuild them from the current message notification tone and
 * turn all three silent when that tone is null.
 */
package cz.dorvezo.cloudsoftphone.push

import cz.dorvezo.cloudsoftphone.chime.notification.channel.ChimeChannelFactory
import cz.dorvezo.cloudsoftphone.chime.notification.channel.ChimeChannelIntent
import cz.dorvezo.cloudsoftphone.chime.notification.channel.LinkupMessagingChannelFactory
import cz.dorvezo.softphone.browser.linkupmessaging.LinkupMessagingChannelIntent
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.GuiSoftphoneNotificationsChannelsServiceImpl
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory.Companion.silent

class CloudphoneNotificationsChannelsServiceImpl : GuiSoftphoneNotificationsChannelsServiceImpl() {

    override fun registerNotificationChannels() {
        super.registerNotificationChannels()
        channelManager.edit { editor ->
            editor.updateChannel(ChimeChannelIntent.Message, ChimeChannelFactory.chimeMessage(null))
            editor.updateChannel(
                LinkupMessagingChannelIntent.Message,
                LinkupMessagingChannelFactory.linkupMessage(null)
            )
            editor.updateChannel(
                LinkupMessagingChannelIntent.HighPriorityMessage,
                LinkupMessagingChannelFactory.linkupHighPriorityMessage(null)
            )
        }
    }

    override fun updateMessagingNotificationChannels() {
        super.updateMessagingNotificationChannels()
        channelManager.edit { editor ->
            val messageNotificationTone = messageNotificationTone
            // Declared var because each channel may be replaced by its silent copy below.
            var chimeMessageChannel: ChannelInfo =
                ChimeChannelFactory.chimeMessage(messageNotificationTone)
            var linkupMessageChannel: ChannelInfo =
                LinkupMessagingChannelFactory.linkupMessage(messageNotificationTone)
            var linkupHighPriorityMessageChannel: ChannelInfo =
                LinkupMessagingChannelFactory.linkupHighPriorityMessage(messageNotificationTone)

            // With a null tone, each channel is swapped for its silent() variant before it is
            // written, so all three end up consistently silent.
            if (messageNotificationTone == null) {
                chimeMessageChannel = chimeMessageChannel.silent()
                linkupMessageChannel = linkupMessageChannel.silent()
                linkupHighPriorityMessageChannel =
                    linkupHighPriorityMessageChannel.silent()
            }

            // The same intents used at registration are updated here, so these calls replace the
            // earlier channel settings rather than adding new channels.
            editor.updateChannel(ChimeChannelIntent.Message, chimeMessageChannel)
            editor.updateChannel(LinkupMessagingChannelIntent.Message, linkupMessageChannel)
            editor.updateChannel(
                LinkupMessagingChannelIntent.HighPriorityMessage,
                linkupHighPriorityMessageChannel
            )
        }
    }
}
