/*
 * Declares a serializable route holding optional content and recipients, with a result type and a
 * contract tying the route to that result.
 */
package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

/**
 * Screen for previewing messages before sending.
 */
@Serializable
data class MessagePreview(val mediaContent: Content? = null, val recipientsInfo: RecipientsInfo) : Routes {

    /**
     * Sealed, so content is either a media URI or text; a null content on the route means there is
     * none.
     */
    @Serializable
    sealed interface Content {
        @Serializable
        data class Media(val mediaUri: String): Content
        @Serializable
        data class Text(val text: String): Content
    }

    @Serializable
    data class RecipientsInfo(val uris: List<String>, val streamKeys: List<String>)

    data class Result(val isSent: Boolean)

    companion object {
        /**
         * The custom getter builds a new contract on every access.
         */
        val contract: NavigationResultContract<MessagePreview, Result>
            get() = NavigationResultContract(MessagePreview::class.java, Result::class.java)
    }
}
