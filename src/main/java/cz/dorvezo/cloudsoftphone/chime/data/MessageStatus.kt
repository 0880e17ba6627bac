package cz.dorvezo.cloudsoftphone.chime.data

/**
 * Delivery state of a chat message, stored as [value] in ChimeChatMessage.status (0, the default
 * there, is a delivered message).
 */
enum class MessageStatus(val value: Int) {
    SENT(0),
    SENDING(1),
    FAILED(2);

    companion object {
        /**
         * Unknown values count as [SENT].
         */
        fun from(value: Int): MessageStatus = entries.firstOrNull { it.value == value } ?: SENT
    }
}
