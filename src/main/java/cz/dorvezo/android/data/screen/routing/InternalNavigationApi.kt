package cz.dorvezo.android.data.screen.routing

/**
 * Marks the navigation internals (launch ids, result callers, the nav controller owner) that only
 * the screen framework itself is meant to use. Using them elsewhere gives a warning unless the user
 * opts in with `@OptIn(InternalNavigationApi::class)`.
 */
@RequiresOptIn(
    message = "Internal navigation API of the screen framework.",
    level = RequiresOptIn.Level.WARNING,
)
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.TYPEALIAS,
)
annotation class InternalNavigationApi
