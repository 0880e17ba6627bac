/*
 * Defines serializable group chat routes: one keyed by a stream key for creating or managing a
 * chat, and one carrying the name or description to edit. Each route is paired with its Result
 * class through a contract, so the caller gets back a leave-group flag or the updated field.
 */
package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
sealed interface GroupChat : Routes {

    @Serializable
    data class CreateManageGroupChat(val streamKey: String) : GroupChat {
        data class Result(
            val leaveGroup: Boolean,
        )

        companion object {
            /**
             * A getter, so each access builds a new contract rather than reusing a stored one.
             */
            val contract
                get() = NavigationResultContract(
                    CreateManageGroupChat::class.java,
                    Result::class.java,
                )
        }
    }

    @Serializable
    data class EditGroupInfo(
        val infoField: GroupInfoField,
    ) : GroupChat {
        @Serializable
        sealed interface GroupInfoField {
            /**
             * Both variants expose their text here, so it can be read without checking which field
             * it is.
             */
            val content: String
            @Serializable
            data class Name(override val content: String) : GroupInfoField

            @Serializable
            data class Description(override val content: String) : GroupInfoField
        }

        /**
         * Reuses GroupInfoField, so the variant tells the caller whether the name or the
         * description changed.
         */
        data class Result(
            val update: GroupInfoField
        )

        companion object {
            val contract
                get() = NavigationResultContract(EditGroupInfo::class.java, Result::class.java)
        }
    }
}
