package cz.dorvezo.cloudsoftphone.chime.controller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.MessageStatus
import cz.dorvezo.cloudsoftphone.chime.handler.DataMessageHandler

/**
 * The chat messages of the meeting [meetingId], in arrival order. Messages of the others count as
 * unread until [markAllRead].
 */
class ChimeChatStorage(val meetingId: Long) : DataMessageHandler.Listener {
    private val messageList = mutableListOf<ChimeChatMessage>()
    private val messagesData = MutableLiveData<List<ChimeChatMessage>>(emptyList())
    private val unreadList = mutableListOf<ChimeChatMessage>()
    private val unreadMessagesData = MutableLiveData<List<ChimeChatMessage>>(emptyList())

    val messages: LiveData<List<ChimeChatMessage>>
        get() = messagesData

    val unreadMessages: LiveData<List<ChimeChatMessage>>
        get() = unreadMessagesData

    @Synchronized
    fun addMessage(message: ChimeChatMessage) {
        messageList.add(message)
        publish()
    }

    /**
     * Gives the message [messageId] the id the service assigned ([backendMessageId]) and marks it
     * sent; [onUpdated] gets the updated message. Nothing happens for an unknown id.
     */
    @Synchronized
    fun updateMessage(backendMessageId: String, messageId: String, onUpdated: (ChimeChatMessage) -> Unit) {
        val index = messageList.indexOfFirst { it.id == messageId }
        if (index < 0) return
        val updated = messageList[index].copy(id = backendMessageId, status = MessageStatus.SENT.value)
        messageList[index] = updated
        publish()
        onUpdated(updated)
    }

    @Synchronized
    fun updateMessageFailed(messageId: String) {
        val index = messageList.indexOfFirst { it.id == messageId }
        if (index < 0) return
        messageList[index] = messageList[index].copy(status = MessageStatus.FAILED.value)
        publish()
    }

    @Synchronized
    fun markAllRead() {
        unreadList.clear()
        unreadMessagesData.postValue(emptyList())
    }

    @Synchronized
    fun clearStorage() {
        messageList.clear()
        publish()
        unreadList.clear()
        unreadMessagesData.postValue(emptyList())
    }

    override fun onChatMessageReceived(message: ChimeChatMessage) {
        synchronized(this) {
            // A message already held (sent again by the service) is not added twice.
            if (messageList.any { it.id == message.id }) return
            messageList.add(message)
            publish()
            unreadList.add(message)
            unreadMessagesData.postValue(unreadList.toList())
        }
    }

    private fun publish() {
        messagesData.postValue(messageList.toList())
    }
}
