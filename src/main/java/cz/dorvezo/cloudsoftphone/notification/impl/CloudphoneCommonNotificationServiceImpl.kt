/*
 * Posts Android notifications for meeting chat messages. showChimeChatMessageNotification groups
 * the messages by sender and builds one InboxStyle per sender, plus one style that holds every
 * line. It posts one notification per sender and adds a unified summary notification only when
 * more than one sender appears. The dynamic type of each per-sender notification is kept in a map,
 * so cancelAllChimeMessageNotifications can remove those notifications later. The map reflects
 * only the latest call, because it is cleared each time.
 */
package cz.dorvezo.cloudsoftphone.notification.impl

import androidx.core.app.NotificationCompat

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.ChimeMeeting
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.notification.ChimeNotificationService
import cz.dorvezo.cloudsoftphone.chime.notification.channel.ChimeChannelIntent
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.softphone.message.data.NotificationGroup
import cz.dorvezo.softphone.notification.NotificationType
import cz.dorvezo.softphone.notification.impl.CommonNotificationServiceImpl
import cz.dorvezo.softphone.notification.impl.NotificationEmitter
import cz.dorvezo.softphone.notification.impl.NotificationFactory
import cz.dorvezo.softphone.notification.impl.NotificationIntentFactory

/**
 * The NotificationService provides a set of helper methods that support sending Android notifications
 * to the system tray.
 */
internal class CloudphoneCommonNotificationServiceImpl : CommonNotificationServiceImpl(), ChimeNotificationService {

    /**
     * Maps each sender stream key to the dynamic notification type posted for that sender; it is
     * rebuilt on every show call and read when cancelling.
     */
    private val mChimeMessageNotificationGroupsTypes = HashMap<String, NotificationEmitter.Type>()

    /**
     * Expects a non-empty list: with no messages, no group is made and messages[0] throws. The
     * type argument is used only for the unified notification.
     */
    override fun showChimeChatMessageNotification(messages: List<ChimeChatMessage>,
                                                  meetingId: String,
                                                  type: NotificationEmitter.Type) {

        val context = AndroidUtil.getContext()

        val unifiedConversationsStyle = NotificationCompat.InboxStyle()
        // All notifications share these intents: a tap opens the meeting screen with the chat
        // shown.
        val intents = NotificationIntentFactory.Intents(
            contentIntent = Router.createIntent(context) {
                destination(ChimeMeeting(
                    showChat = true,
                ))
            },
            fullscreenIntent = null,
            deleteIntent = null,
        )

        // Keyed by sender account id; mutableMapOf keeps insertion order, so notifications follow
        // each sender's first appearance.
        val newConversationStyles = mutableMapOf<String, NotificationGroup>()

        for (chatMessage in messages) {
            val senderArn = chatMessage.senderAccountId
            val displayName = chatMessage.displayName
            val abbreviation = MessageUtil.getAbbreviatedMessage(displayName, chatMessage.content)
            // A repeat sender reuses its group's style and bumps its count. A new sender gets a
            // fresh style and a group seeded from that first message's time, name and
            // abbreviation. Example: senders A, B, A yield two groups, and A's style holds two
            // lines.
            val conversationStyle = when (senderArn) {
                in newConversationStyles.keys -> {
                    val group = newConversationStyles[senderArn]!!
                    group.incrementCount()
                    group.style
                }

                else -> {
                    val style = NotificationCompat.InboxStyle()
                    newConversationStyles[senderArn] = NotificationGroup(
                        style, chatMessage.createdAt, displayName, abbreviation, senderArn, null
                    )
                    style
                }
            }

            conversationStyle.addLine(abbreviation)
            // Every line also goes into the unified style, so that style lists all messages across
            // all senders.
            unifiedConversationsStyle.addLine(abbreviation)
        }

        val messagesCount = messages.size
        val summary: String
        val title: String
        // Example: the A, B, A list gives the title meetingId and a summary built from 3 messages
        // in 2 conversations. A single sender instead uses that sender's name and a plural unread
        // count.
        if (newConversationStyles.size > 1) {
            title = meetingId
            summary = AndroidUtil.getResources().getString(R.string.chime_meeting_msg_conversation,
                messagesCount, newConversationStyles.size
            )
        } else {
            title = messages[0].displayName
            summary = AndroidUtil.getResources().getQuantityString(R.plurals.unread_messages_count,
                messagesCount, messagesCount)
        }

        // Clearing first means a later cancel removes only the types posted by this call.
        mChimeMessageNotificationGroupsTypes.clear()
        // notifications for each conversation
        for ((_, group) in newConversationStyles) {
            // the sender's stream key is used as the type
            val type = NotificationType.createDynamic(group.streamKey)
            mChimeMessageNotificationGroupsTypes[group.streamKey] = type
            // The last GroupParams flag is false here, unlike the unified notification below.
            showNotificationType(
                type, NotificationFactory.buildNotificationFromArgumentList(
                    mChannelManager, intents, group.title, group.text, group.text, group.style,
                    mutableListOf(), 0, null,
                    AvatarDrawable.getDefaultNotificationBitmap(
                        group.title, group.streamKey, mNotificationIconSize
                    ),
                    R.drawable.ic_notification_message, false, true,
                    NotificationCompat.PRIORITY_DEFAULT, null, ChimeChannelIntent.Message, group.count,
                    NotificationFactory.GroupParams(
                        ChimeNotificationService.CHIME_MESSAGE_GROUP_NAME, null, false
                    ),
                    null, group.timestamp.toInstant()
                )
            )
        }

        if (newConversationStyles.size == 1) {
            // no need for a special summary notification of multiple conversations
            return
        }

        // unified conversation notification
        unifiedConversationsStyle.setSummaryText(summary)
        // Uses the caller's type parameter, because the per-sender type declared in the loop is
        // out of scope here.
        showNotificationType(
            type, NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager, intents, title, summary, summary, unifiedConversationsStyle,
                null, 0, null, null, R.drawable.ic_notification_message, false, true,
                NotificationCompat.PRIORITY_DEFAULT, null, ChimeChannelIntent.Message, messages.size,
                NotificationFactory.GroupParams(
                    ChimeNotificationService.CHIME_MESSAGE_GROUP_NAME, null, true
                ),
                null, null
            )
        )
    }

    override fun cancelAllChimeMessageNotifications() {
        // Cancels each sender type recorded by the latest show call, then the fixed Chime type.
        mChimeMessageNotificationGroupsTypes.values.forEach(this::cancelNotificationType)

        cancelNotificationType(NotificationType.Chime)
    }
}
