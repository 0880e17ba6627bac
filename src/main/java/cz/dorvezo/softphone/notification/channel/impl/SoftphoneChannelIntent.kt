/*
 * Seven channel purposes. ChannelInfo.describeContents includes the constant's name, so renaming a
 * constant changes its channel id.
 */
package cz.dorvezo.softphone.notification.channel.impl

import cz.dorvezo.softphone.notification.channel.ChannelIntent

/**
 * Channel purposes of the softphone.
 */
enum class SoftphoneChannelIntent : ChannelIntent {
    Message,
    Info,
    CallIncoming,
    CallInProgress,
    CallMissed,
    CallPush,
    VoiceMail,
}
