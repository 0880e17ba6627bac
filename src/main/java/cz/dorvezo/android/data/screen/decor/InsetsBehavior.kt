package cz.dorvezo.android.data.screen.decor

/**
 * Insets behavior for system windows and IME.
 */
enum class InsetsBehavior {
    /**
     * Content will be rendered behind system windows or IME.
     */
    RenderContentBehind,
    /**
     * Content will be shrank by insets,
     * so that content will never be visible behind system windows or IME.
     */
    SquishContent
}
