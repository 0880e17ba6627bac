/*
 * Serializable navigation route that opens a message-details screen. Companion factories choose
 * how the conversation is identified: by stream key, by URI, or not at all when composing.
 * Companion extensions then return copies that add a pending message action or the keyboard flag,
 * so they chain after a factory.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class MessageDetails(
    val streamInfo: MessageStreamInfo? = null,
    val messageUsecase: MessageUsecase? = null,
    val isShowKeyboard: Boolean = false
) : Routes {

    companion object Companion {

        @JvmStatic
        fun displayConversationStream(
            streamKey: String
        ) = MessageDetails(streamInfo = MessageStreamInfo.Key(streamKey))

        @JvmStatic
        fun displayConversationUri(
            uri: String
        ) = MessageDetails(streamInfo = MessageStreamInfo.Uri(uri))

        /**
         * With no stream info, no existing conversation is targeted and every field keeps its
         * default.
         */
        @JvmStatic
        fun displayComposeConversation() = MessageDetails()

        /**
         * Each call replaces any earlier messageUsecase, so calling composeMessage and then
         * sendMessage leaves only Send.
         */
        @JvmStatic
        fun MessageDetails.sendMessage(
            message: String,
            mediaUris: List<String> = emptyList()
        ) = this.copy(messageUsecase = MessageUsecase.Send(message, mediaUris))

        @JvmStatic
        fun MessageDetails.composeMessage(
            message: String,
            mediaUris: List<String> = emptyList()
        ) = this.copy(messageUsecase = MessageUsecase.Compose(message, mediaUris))

        @JvmStatic
        fun MessageDetails.showKeyboard() = this.copy(isShowKeyboard = true)
    }

    /**
     * A non-null streamInfo holds exactly one form of identifier, either a key or a URI.
     */
    @Serializable
    sealed interface MessageStreamInfo {
        @Serializable
        data class Key(val streamKey: String) : MessageStreamInfo

        @Serializable
        data class Uri(val streamUri: String) : MessageStreamInfo
    }

    /**
     * Send and Compose hold the same fields, so only the subtype tells the two actions apart.
     */
    @Serializable
    sealed interface MessageUsecase {
        val messageText: String
        val mediaUris: List<String>

        @Serializable
        data class Compose(
            override val messageText: String,
            override val mediaUris: List<String> = emptyList()
        ) : MessageUsecase

        @Serializable
        data class Send(
            override val messageText: String,
            override val mediaUris: List<String> = emptyList()
        ) : MessageUsecase
    }
}
