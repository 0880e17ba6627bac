/*
 * Builds the channel description for meeting chat messages. It sets high importance and the
 * caller's sound, then passes the result to SoftphoneChannelFactory.addBadgeLightsVibration before
 * returning it.
 */
package cz.dorvezo.cloudsoftphone.chime.notification.channel

import android.app.NotificationManager
import android.net.Uri
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory

object ChimeChannelFactory {
    /**
     * @param soundUri Optional sound for meeting chat notifications; null leaves the channel silent.
     */
    @JvmStatic
    fun chimeMessage(soundUri: Uri?): ChannelInfo = ChannelInfo(ChimeChannelIntent.Message).apply {
        nameResId = R.string.channel_chime_messages
        importance = NotificationManager.IMPORTANCE_HIGH
        sound = soundUri
        SoftphoneChannelFactory.addBadgeLightsVibration(this)
    }
}
