package cz.dorvezo.softphone.notification.channel

/**
 * What a notification channel is used for. The [ChannelManager] keeps one channel per intent;
 * implementations are enums whose constants name the purposes of one area of the app.
 */
interface ChannelIntent
