/*
 * Lists the stream usage kinds, each with an integer code equal to its position, from Unknown at 0
 * to Assistant at 16.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.APIUtil

enum class AudioStreamUsage(val value: Int) {
    Unknown(0),
    Media(1),
    VoiceCommunication(2),
    VoiceCommunicationSignalling(3),
    Alarm(4),
    Notification(5),
    NotificationRingtone(6),
    NotificationCommunicationRequest(7),
    NotificationCommunicationInstant(8),
    NotificationCommunicationDelayed(9),
    NotificationEvent(10),
    AssistanceAccessibility(11),
    AssistanceNavigationGuidance(12),
    AssistanceSonification(13),
    Game(14),
    VirtualSource(15),
    /**
     * The API-level check gives 16 in both branches.
     */
    Assistant(APIUtil.ifAPIOrElse(26, { 16 }, 16))
}
