package cz.dorvezo.android.data.screen.routing

/**
 * Represents navigation results. It can be either success or canceled case.
 *
 * This pattern approximates 'throws void getResult()' or 'throws Result getResult()'.
 *
 */
sealed interface NavigationResult<out Result> {
    data class Success<out Result>(
        val result: Result,
    ) : NavigationResult<Result>

    /**
     * A plain class, so two Canceled instances are never equal. Use isCanceled rather than an
     * equality check.
     */
    class Canceled<out Result> : NavigationResult<Result>

    fun isSuccess(): Boolean = this is Success

    fun isCanceled(): Boolean = this is Canceled

    fun getOrNull(): Result? =
        when (this) {
            is Success -> result
            is Canceled -> null
        }

    /**
     * Throws IllegalStateException for Canceled. Use getOrNull to treat a cancel as null.
     */
    fun requireResult(): Result =
        when (this) {
            is Success -> return result
            is Canceled ->
                throw IllegalStateException(
                    "NavigationResult is Canceled, no result available",
                )
        }
}
