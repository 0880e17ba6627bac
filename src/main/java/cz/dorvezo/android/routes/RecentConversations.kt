/*
 * Describes a serializable navigation route that forwards either a media preview or a list of
 * message ids, and returns a stream key as its result.
 */
package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data class RecentConversations(
    val forwardData: ForwardData
) : Routes {
    companion object {
        /**
         * The getter builds a new contract from the route and Result classes on each access.
         */
        val contract: NavigationResultContract<RecentConversations, Result>
            get() = NavigationResultContract(RecentConversations::class.java, Result::class.java)
    }

    @Serializable
    sealed interface ForwardData {
        @Serializable
        data class MediaPreview(val content: MessagePreview.Content) : ForwardData
        @Serializable
        data class Messages(val messageIds: List<Long>) : ForwardData
    }

    data class Result(val streamKey: String)
}
