package cz.dorvezo.softphone.history.calllog.data

/**
 * A filter over the remote call log. A null filter field places no restriction on the query, an
 * empty one matches nothing.
 */
sealed interface CallLogQuery {

    val ids: Set<Long>?

    /**
     * Calls, optionally restricted to ids, remote uris and results.
     */
    data class CallsQuery(
        override val ids: Set<Long>? = null,
        val uris: Set<String>? = null,
        val results: Set<CallLogEntry.Call.Result>? = null,
    ) : CallLogQuery {

        fun withIds(vararg ids: Long): CallsQuery = copy(ids = ids.toSet())

        fun withUris(vararg uris: String): CallsQuery = copy(uris = uris.toSet())

        fun withResults(vararg results: CallLogEntry.Call.Result): CallsQuery = copy(results = results.toSet())

        companion object {
            fun all(): CallsQuery = CallsQuery()
        }
    }

    /**
     * Voice mails, optionally restricted to ids and read statuses.
     */
    data class VoiceMailsQuery(
        override val ids: Set<Long>? = null,
        val readStatus: Set<ReadStatus>? = null,
    ) : CallLogQuery {

        fun withIds(vararg ids: Long): VoiceMailsQuery = copy(ids = ids.toSet())

        fun withReadStatus(vararg readStatus: ReadStatus): VoiceMailsQuery = copy(readStatus = readStatus.toSet())

        companion object {
            fun all(): VoiceMailsQuery = VoiceMailsQuery()
        }
    }

    /**
     * A window of the query result; a null offset starts at the first entry, a null limit takes
     * all that follow.
     */
    data class PageInfo(
        val offset: Int? = null,
        val limit: Int? = null,
    )

    enum class ReadStatus {
        Read, Unread,
    }
}
