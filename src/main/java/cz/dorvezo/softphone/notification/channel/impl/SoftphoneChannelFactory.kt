/*
 * Builds the preset ChannelInfo for each softphone channel intent and offers extensions that set
 * or test its importance. Each preset returns a new ChannelInfo with a string resource for its
 * name and an importance level. message, info, missed calls, push and voicemail also get lights,
 * badge and vibration through addBadgeLightsVibration. The @JvmStatic members can be called from
 * Java as static methods.
 */
package cz.dorvezo.softphone.notification.channel.impl

import android.app.NotificationManager
import android.net.Uri
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import kotlin.jvm.JvmStatic

open class SoftphoneChannelFactory {
    companion object {
        /**
         * Returns a copy at low importance and leaves the receiver unchanged.
         */
        fun ChannelInfo.silent(): ChannelInfo {
            return copy(importance = NotificationManager.IMPORTANCE_LOW)
        }

        /**
         * true gives IMPORTANCE_HIGH and false gives IMPORTANCE_DEFAULT, each on a copy.
         */
        fun ChannelInfo.headsUp(headsUp: Boolean): ChannelInfo {
            return copy(
                importance = when (headsUp) {
                    true -> NotificationManager.IMPORTANCE_HIGH
                    else -> NotificationManager.IMPORTANCE_DEFAULT
                },
            )
        }

        /**
         * Any level at or below IMPORTANCE_LOW counts, so MIN and NONE are silent too.
         */
        val ChannelInfo.isSilent: Boolean
            get() = this.importance <= NotificationManager.IMPORTANCE_LOW

        /**
         * IMPORTANCE_MAX also counts as heads-up. DEFAULT, which headsUp(false) produces, does
         * not.
         */
        val ChannelInfo.isHeadsUp: Boolean
            get() = this.importance >= NotificationManager.IMPORTANCE_HIGH

        /**
         * @param soundUri Optional sound for notifications
         */
        @JvmStatic
        fun message(soundUri: Uri?): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.Message).apply {
            // A null soundUri leaves sound null, which ChannelManagerImpl turns into a channel
            // with no sound.
            nameResId = R.string.channel_messages
            importance = NotificationManager.IMPORTANCE_HIGH
            sound = soundUri
            addBadgeLightsVibration(this)
        }

        @JvmStatic
        fun info(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.Info).apply {
            nameResId = R.string.info
            importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(this)
        }

        /**
         * The incoming and in-progress call presets skip addBadgeLightsVibration, so those flags
         * keep ChannelInfo's defaults.
         */
        @JvmStatic
        fun callIncoming(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.CallIncoming).apply {
            nameResId = R.string.channel_calls_incoming
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        @JvmStatic
        fun callInProgress(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.CallInProgress).apply {
            nameResId = R.string.channel_call_in_progress
            importance = NotificationManager.IMPORTANCE_DEFAULT
        }

        @JvmStatic
        fun callMissed(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.CallMissed).apply {
            nameResId = R.string.channel_missed_calls
            importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(this)
        }

        @JvmStatic
        fun callPush(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.CallPush).apply {
            nameResId = R.string.channel_push
            importance = NotificationManager.IMPORTANCE_HIGH
            addBadgeLightsVibration(this)
        }

        @JvmStatic
        fun voiceMail(): ChannelInfo = ChannelInfo(SoftphoneChannelIntent.VoiceMail).apply {
            nameResId = R.string.channel_voicemails
            importance = NotificationManager.IMPORTANCE_DEFAULT
            addBadgeLightsVibration(this)
        }

        /**
         * Changes the given info in place and returns Unit, so the presets call it inside their
         * apply blocks.
         */
        @JvmStatic
        fun addBadgeLightsVibration(info: ChannelInfo): Unit = info.run {
            useLights = true
            showBadge = true
            useVibration = true
        }
    }

}
