package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/** A route to start or pick up a call.
 *
 * Use [Info.actions] to specify a combination of the below actions.
 */
@Serializable
data class Call(
    val info: Info = Info(),
) : Routes {
    /** What to do with the call. */
    @Serializable
    sealed interface CallAction {
        /** Answer an incoming call. */
        @Serializable
        data class Answer(
            /**
             * Event id of the call to answer, if any.
             */
            val callEventId: Long? = null,

            /**
             * Media type to answer with, [CallMediaType.Auto] by default.
             */
            val mediaType: CallMediaType = CallMediaType.Auto,
        ) : CallAction

        @Serializable
        data object SwitchToFullVideo : CallAction

        companion object {
            val noAction: Set<CallAction> = emptySet()
        }
    }

    override val task = ApplicationTask.Call

    enum class CallMediaType {
        Auto,
        PhoneCall,
        VideoCall,
    }

    @Serializable
    data class Info(
        val actions: Set<CallAction> = CallAction.noAction,
    ) {
        /**
         * Equal actions collapse into one, so passing Answer() twice keeps a single entry. Answers
         * that differ in id or media type stay separate.
         */
        constructor(vararg action: CallAction) : this(
            action.toSet()
        )

        inline fun <reified T : CallAction> hasAction(): Boolean {
            return actions.filterIsInstance<T>().isNotEmpty()
        }

        /**
         * When several actions of type T are present, such as two Answer actions with different
         * event ids, the one returned follows the set's iteration order.
         */
        inline fun <reified T : CallAction> getAction(): T? {
            return actions.filterIsInstance<T>().firstOrNull()
        }

        inline fun <reified T: CallAction> requireAction(): T {
            // Throws IllegalStateException naming the missing type when no action matches.
            return checkNotNull(actions.filterIsInstance<T>().firstOrNull()) {
                "Call action ${T::class} is required but not present in $this"
            }
        }

        companion object
    }

    companion object
}
