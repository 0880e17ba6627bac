package cz.dorvezo.android.routing

import androidx.annotation.AnimRes

import cz.dorvezo.android.screen.api.R

import kotlinx.serialization.Serializable

/**
 * Defines the visual transition animations for a single navigation operation.
 *
 * @property enter Animation for the entering destination when pushing to the stack.
 * @property exit Animation for the exiting destination when pushing to the stack.
 * @property popEnter Animation for the entering destination when returning/popping from the stack.
 * @property popExit Animation for the exiting destination when returning/popping from the stack.
 * @see NavigationOptions
 */
@Serializable
public data class NavigationTransition(
    @AnimRes
    public val enter: Int,
    @AnimRes
    public val exit: Int,
    @AnimRes
    public val popEnter: Int,
    @AnimRes
    public val popExit: Int,
) {
    /**
     * Default points at the library's animation resources; None uses 0 for every slot.
     */
    public companion object {
        /**
         * Default navigation animations.
         */
        public val Default: NavigationTransition = NavigationTransition(
            enter = R.anim.nav_default_enter_anim,
            exit = R.anim.nav_default_exit_anim,
            popEnter = R.anim.nav_default_pop_enter_anim,
            popExit = R.anim.nav_default_pop_exit_anim,
        )

        /**
         * No animation - instant transition without any visual effects.
         */
        public val None: NavigationTransition = NavigationTransition(0, 0, 0, 0)
    }

    /**
     * True only when all four ids are 0, which is how None is built; 0 is never a valid resource
     * id, so it stands for no animation.
     */
    public val isNone: Boolean
        get() = enter == 0 && exit == 0 && popEnter == 0 && popExit == 0

}
