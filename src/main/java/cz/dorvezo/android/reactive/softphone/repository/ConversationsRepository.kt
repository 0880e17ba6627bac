/*
 * Declares the contract for reading and deleting conversations, each either a call history entry
 * or a message thread, sharing an id, display name, SIP address and last-activity time. Queries
 * take an immutable ConversationFilter, narrowed by chaining its copy-based builders starting from
 * all().
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult
import cz.dorvezo.android.reactive.softphone.repository.data.QueryResult
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import java.time.ZonedDateTime

interface ConversationsRepository {
    fun getConversations(filter: ConversationFilter): QueryResult<Conversation>
    /**
     * Takes ids as varargs, so one call can delete several conversations.
     */
    fun deleteConversation(vararg id: String)

    /**
     * Because the interface is sealed, a when over Conversation only has to cover Calls and
     * Messages.
     */
    sealed interface Conversation {
        val id: String
        val displayName: String
        val uri: SipUri
        val lastActivity: ZonedDateTime

        data class Calls(
            override val id: String,
            override val displayName: String,
            override val uri: SipUri,
            override val lastActivity: ZonedDateTime,
            val lastCallResult: CallResult,
            val lastCallDirection: CallDirection,
            val hasRecordings: Boolean,
            val missedCallsCount: Int
        ) : Conversation

        data class Messages(
            override val id: String,
            override val displayName: String,
            override val uri: SipUri,
            override val lastActivity: ZonedDateTime
        ) : Conversation
    }

    /**
     * The type field holds the class of a subtype, for example Conversation.Calls::class.java.
     */
    data class ConversationFilter(
        val ids: Set<String>? = null,
        val uris: Set<SipUri>? = null,
        val type: Class<out Conversation>? = null
    ) {
        /**
         * Replaces any earlier id set instead of merging with it; duplicates collapse, so
         * withIds("a", "a", "b") gives {"a", "b"}, and calling it with no arguments gives an empty
         * set rather than null.
         */
        fun withIds(vararg id: String) : ConversationFilter {
            return copy(ids = id.toSet())
        }
        fun withUris(vararg uri: SipUri) : ConversationFilter {
            return copy(uris = uri.toSet())
        }
        /**
         * Passing null sets type back to the null that all() starts with.
         */
        fun withType(type: Class<out Conversation>?) : ConversationFilter {
            return copy(type = type)
        }
        companion object {
            fun all(): ConversationFilter = ConversationFilter()
        }
    }
}
