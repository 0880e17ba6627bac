package cz.dorvezo.android.data.screen.decor

/**
 * Gives screens one shared controller for system bars. Behavior changes alter how the content
 * container is squished. Observed insets are the raw window insets, whatever the behaviors are.
 */
interface DecorInsetsOwner {
    /**
     * Packaged [DecorInsetsController] interface. This interface enables fine-grained
     * control over how insets respond to content and system bars. It is possible to control
     * the display of the status bar, navigation bar and IME, as well as their behaviors. It is
     * also possible to observe insets for the whole window.
     *
     * Example:
     * - Make status bar transparent and render content behind it:
     * ```
     * insetsController.statusBarColor = Color.TRANSPARENT
     * insetsController.setStatusBarBehavior(InsetsBehavior.RenderContentBehind)
     * ```
     * - Hide the navigation bar:
     * ```
     * insetsController.setNavigationBarVisibility(SystemBarsVisibility.Hidden)
     * ```
     * - Observe insets for the whole window (e.g. for implementing bottom navigation which must be
     * always above the navigation bar or IME):
     * ```
     * insetsController.observeInsets().observe(viewLifecycleOwner) {
     *     binding.bottomNavigation.updatePadding(bottom = it.getInsets(Type.navigationBars()).bottom)
     * }
     * ```
     */
    val insetsController: DecorInsetsController
}
