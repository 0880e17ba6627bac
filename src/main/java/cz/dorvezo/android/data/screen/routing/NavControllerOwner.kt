/*
 * Connects a nav host fragment's controller to the activity's back dispatcher with two callbacks.
 * One pops the nav back stack while a previous entry exists. The other forwards back presses to
 * the primary screen fragment's own dispatcher once that fragment reports enabled callbacks. Each
 * destination change resets both states, and every pop through popBackStack then asks the new
 * primary fragment to deliver its navigation result.
 */
package cz.dorvezo.android.data.screen.routing

import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import cz.dorvezo.android.data.screen.ui.ObservableOnBackPressedCallback
import cz.dorvezo.android.data.screen.ui.ScreenFragment

/**
 * Any `popBackStack` method calls results delivery.
 *
 * This class encapsulates work with the nav host fragment and its [NavHostController]
 * and handles back presses.
 */
@InternalNavigationApi
class NavControllerOwner(
    val navHostFragment: NavHostFragment,
    onBackPressedDispatcher: OnBackPressedDispatcher,
) {
    val navController = navHostFragment.navController as NavHostController

    val fragmentManager: FragmentManager get() = navHostFragment.childFragmentManager

    private val popBackStackOnBackPressedCallback = object : ObservableOnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            popBackStack()
        }
    }

    private val fragmentOnBackPressedCallback = object : ObservableOnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            primaryScreenNavigationFragment?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    init {
        // The dispatcher runs the most recently added enabled callback first. The fragment
        // callback is added second, so it wins over popping the stack whenever it is enabled.
        onBackPressedDispatcher.addCallback(popBackStackOnBackPressedCallback)
        onBackPressedDispatcher.addCallback(fragmentOnBackPressedCallback)

        // Turns off the controller's own back handling so that only these two callbacks react to
        // back presses.
        navController.enableOnBackPressed(false)
        navController.addOnDestinationChangedListener { _, _, _ ->
            popBackStackOnBackPressedCallback.setEnabledState(navController.previousBackStackEntry != null)
            // Disabled until the new primary fragment reports its enabled callbacks
            fragmentOnBackPressedCallback.setEnabledState(false)
        }
    }

    fun popBackStack(): Boolean {
        // Is false when nothing could be popped. Result delivery still runs in that case.
        val hasBackStack = navController.popBackStack()
        primaryScreenNavigationFragment?.deliverNavigationResult()
        return hasBackStack
    }

    val primaryScreenNavigationFragment
        get() = (navHostFragment.childFragmentManager.primaryNavigationFragment as? ScreenFragment)

    fun onPrimaryFragmentHasEnabledCallbacks(hasEnabledCallbacks: Boolean) {
        fragmentOnBackPressedCallback.setEnabledState(hasEnabledCallbacks)
    }
}
