package cz.dorvezo.android.routing

/**
 * Only Builder can create instances; ConsistentCopyVisibility keeps copy() as private as the
 * constructor.
 */
@ConsistentCopyVisibility
data class NavigationOptions private constructor(
    /**
     * If true, the entire navigation stack will be replaced by the destination.
     */
    val replaceEntireStack: Boolean,

    /**
     * The transition to use when navigating to the destination.
     */
    val transition: NavigationTransition,
) {
    /**
     * Defaults to keeping the stack and using NavigationTransition.default.
     */
    class Builder {
        private var replaceEntireStack: Boolean = false
        private var transition: NavigationTransition = NavigationTransition.Default

        fun setReplaceEntireStack(replaceEntireStack: Boolean): Builder {
            this.replaceEntireStack = replaceEntireStack
            return this
        }

        fun setTransition(transition: NavigationTransition): Builder {
            this.transition = transition
            return this
        }

        /**
         * Each call builds from the current values, so one builder can produce several options.
         */
        fun build() =
            NavigationOptions(replaceEntireStack, transition)
    }
}
