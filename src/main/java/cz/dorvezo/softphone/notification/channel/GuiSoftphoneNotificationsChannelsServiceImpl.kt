package cz.dorvezo.softphone.notification.channel

import android.net.Uri
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.notification.NotificationsChannelsService
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory.Companion.silent
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelIntent
import cz.dorvezo.startup.ApplicationServices

/**
 * Channels of the softphone. Subclasses add their own channels after calling super.
 */
open class GuiSoftphoneNotificationsChannelsServiceImpl : ApplicationServices.ServiceImpl(), NotificationsChannelsService {

    protected lateinit var channelManager: ChannelManager
        private set

    /**
     * The configured message tone, null when none is set or the engine's preferences are not loaded yet (channels are
     * registered at the persistent level, before the engine starts).
     */
    protected val messageNotificationTone: Uri?
        get() = (if (Instance.isInitialized()) GuiPreferences.instance().notificationTone.get() else null)
            ?.takeIf { it.isNotEmpty() }
            ?.let(Uri::parse)

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        channelManager = resolver.getService(ChannelManager::class.java)
    }

    override fun registerNotificationChannels() {
        channelManager.edit { editor ->
            editor.updateChannel(SoftphoneChannelIntent.Message, SoftphoneChannelFactory.message(null))
            editor.updateChannel(SoftphoneChannelIntent.Info, SoftphoneChannelFactory.info())
            editor.updateChannel(SoftphoneChannelIntent.CallIncoming, SoftphoneChannelFactory.callIncoming())
            editor.updateChannel(SoftphoneChannelIntent.CallInProgress, SoftphoneChannelFactory.callInProgress())
            editor.updateChannel(SoftphoneChannelIntent.CallMissed, SoftphoneChannelFactory.callMissed())
            editor.updateChannel(SoftphoneChannelIntent.CallPush, SoftphoneChannelFactory.callPush())
            editor.updateChannel(SoftphoneChannelIntent.VoiceMail, SoftphoneChannelFactory.voiceMail())
        }
        updateMessagingNotificationChannels()
    }

    /**
     * Without a tone the message channel is made silent, as a channel keeps its default sound
     * otherwise.
     */
    override fun updateMessagingNotificationChannels() {
        channelManager.edit { editor ->
            val tone = messageNotificationTone
            val message = SoftphoneChannelFactory.message(tone)
            editor.updateChannel(SoftphoneChannelIntent.Message, if (tone == null) message.silent() else message)
        }
    }
}
