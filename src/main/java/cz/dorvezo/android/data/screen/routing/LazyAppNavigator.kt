/*
 * Stands in as the app navigator before a real one exists. Calls made while nothing is attached
 * are queued as actions, replayed in order by attachRealNavigator and then dropped. While a
 * navigator is attached, calls go straight through. Attachment is keyed by an activity id, so a
 * late detach from an older activity cannot clear a newer attachment.
 */
package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routing.NavigationRequest
import javax.inject.Inject
import javax.inject.Singleton

@InternalNavigationApi
@Singleton
class LazyAppNavigator @Inject constructor() : AppNavigator {
    private var realNavigator: AppNavigator? = null
    private var attachedActivityId: Int? = null
    private val scheduledActions: MutableList<(AppNavigator) -> Unit> = ArrayList()

    fun attachRealNavigator(
        activityId: Int,
        navigator: AppNavigator,
    ) {
        // Passes when nothing is attached or the id differs, so only re-attaching the same id
        // throws. A different id simply replaces the current navigator.
        check(attachedActivityId == null || attachedActivityId != activityId) {
            "Real navigator already set"
        }
        attachedActivityId = activityId
        realNavigator = navigator
        // Run actions that were scheduled while no navigator was attached
        scheduledActions.forEach {
            it(navigator)
        }
        scheduledActions.clear()
    }

    fun detachRealNavigator(
        activityId: Int,
    ) {
        // A detach from any other id is ignored. Actions queued after a detach wait for the next
        // attach.
        if (attachedActivityId == activityId) {
            attachedActivityId = null
            realNavigator = null // Invalidate navigator
        }
    }

    override fun navigateTo(navigationRequest: NavigationRequest) {
        val realNavigator = realNavigator
        if (realNavigator != null) {
            realNavigator.navigateTo(navigationRequest)
        } else {
            scheduledActions.add { it.navigateTo(navigationRequest) }
        }
    }

    override fun popBackStack() {
        val realNavigator = realNavigator
        if (realNavigator != null) {
            realNavigator.popBackStack()
        } else {
            scheduledActions.add { it.popBackStack() }
        }
    }

    override fun canPopBackStack(): Boolean {
        val realNavigator = realNavigator
        return if (realNavigator != null) {
            realNavigator.canPopBackStack()
        } else {
            // No navigator attached yet
            false
        }
    }
}
