package cz.dorvezo.softphone.message.data

import cz.dorvezo.libsoftphone.event.MessageEvent

/**
 * Unread incoming messages and the number of conversations (streams) they belong to.
 */
class UnreadMessagesInfo(
    val unreadMessageList: List<MessageEvent>,
    val conversationCount: Int
) {
    val isOnlyOneConversationUnread: Boolean
        get() = conversationCount == 1
}
