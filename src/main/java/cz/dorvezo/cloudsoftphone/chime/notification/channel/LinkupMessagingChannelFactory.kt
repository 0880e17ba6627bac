/*
 * Builds the two channel descriptions for linkup messages, one for each
 * LinkupMessagingChannelIntent used here. Both get high importance and the caller's sound, and
 * each is passed to SoftphoneChannelFactory.addBadgeLightsVibration last. They differ only in the
 * name resource and in the high-priority one setting public lock-screen visibility.
 */
package cz.dorvezo.cloudsoftphone.chime.notification.channel

import android.app.NotificationManager
import android.net.Uri
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.browser.linkupmessaging.LinkupMessagingChannelIntent
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory

object LinkupMessagingChannelFactory {
    /**
     * @param soundUri Optional sound; null leaves the channel silent.
     */
    @JvmStatic
    fun linkupMessage(soundUri: Uri?): ChannelInfo =
        ChannelInfo(LinkupMessagingChannelIntent.Message).apply {
            nameResId = R.string.channel_linkup_messages
            // IMPORTANCE_HIGH lets Android show these notifications as heads-up and play the
            // channel sound.
            importance = NotificationManager.IMPORTANCE_HIGH
            sound = soundUri
            SoftphoneChannelFactory.addBadgeLightsVibration(this)
        }

    /**
     * Like [linkupMessage], but its notifications are shown on the lock screen in full.
     */
    @JvmStatic
    fun linkupHighPriorityMessage(soundUri: Uri?): ChannelInfo =
        ChannelInfo(LinkupMessagingChannelIntent.HighPriorityMessage).apply {
            nameResId = R.string.channel_linkup_high_priority_messages
            importance = NotificationManager.IMPORTANCE_HIGH
            sound = soundUri
            // The plain linkup channel leaves this at the ChannelInfo default.
            lockScreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
            SoftphoneChannelFactory.addBadgeLightsVibration(this)
        }
}
