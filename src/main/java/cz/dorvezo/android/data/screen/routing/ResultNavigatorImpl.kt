package cz.dorvezo.android.data.screen.routing

import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred

/**
 * Handle result navigation.
 * Supports only processes with 1 activity (assumed main activity).
 * Navigation is resumed from [attachNavigationResultRegistry] to [detachNavigationResultRegistry].
 */
@Singleton
class ResultNavigatorImpl @Inject constructor() : ResultNavigator {

    private var navigationResultRegistry: NavigationResultRegistry? = null
    private var attachedActivityId: Int? = null

    // used to create unique ids within memory
    private val nextLocalRequestId = AtomicInteger(1)

    private data class RunningRequest(
        var launched: Boolean,
        val contract: NavigationResultContract<Routes, Any>,
        val route: Routes,
        val callback: NavigationResultCallback<Any>,
    )

    private val runningRequests = mutableMapOf<NavigationResultRegistry.RequestId, RunningRequest>()

    /**
     * Bind [activityId] with navigation machinery. In case of having running navigation process,
     * processes will be immediately resumed.
     */
    internal fun attachNavigationResultRegistry(activityId: Int, registry: NavigationResultRegistry) {
        // Attaching the same activity id twice throws. A different id replaces the current
        // binding.
        check(attachedActivityId == null || attachedActivityId != activityId) { "NavigationResultRegistry already attached" }
        attachedActivityId = activityId

        // unregister old
        navigationResultRegistry?.also { old ->
            runningRequests.forEach { (id, _) ->
                old.unregisterUnsafe(id)
            }
        }

        // Every running request was just removed from the previous registry. Each is now
        // registered with the new one, so its result reaches the current callback.
        this.navigationResultRegistry = registry

        // attach new
        runningRequests.forEach { (id, contract) ->
            val launcher = registry.registerUnsafe(id, contract.contract, contract.callback)
            // Requests that were already launched are only re-registered, so their pending result
            // can still be delivered. Launching them again would open the route a second time.
            if (contract.launched.not()) {
                launcher.launch(contract.route)
                contract.launched = true
            }
        }
    }

    /**
     * Remove [activityId] binding. Running processes will go into suspended state, and will wait until
     * [attachNavigationResultRegistry] resumes them.
     */
    internal fun detachNavigationResultRegistry(activityId: Int) {
        if (attachedActivityId == null || attachedActivityId != activityId) {
            return
        }

        // unregister old
        navigationResultRegistry?.also { old ->
            runningRequests.forEach { (id, _) ->
                old.unregisterUnsafe(id)
            }
        }

        // Running requests stay in the map, so the next attach registers them again.
        this.attachedActivityId = null
        this.navigationResultRegistry = null
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <Route : Routes, Result> navigateForResult(
        contract: NavigationResultContract<Route, Result>,
        route: Route,
    ): NavigationResult<Result> {
        // Each id pairs the fixed GLOBAL_LAUNCH_ID with an in-process counter starting at 1. For
        // example, the third request gets (-1, 3).
        val id = NavigationResultRegistry.RequestId(GLOBAL_LAUNCH_ID, nextLocalRequestId.getAndIncrement())
        val deferred = CompletableDeferred<Any>()
        val callback = NavigationResultCallback<Any> { result ->
            deferred.complete(result)
        }

        /**
         * This request needs to be saved in case when activity is not yet initialised.
         * It is possible that activity will be replaced in the meantime, need to register new
         * callback for new activity.
         */
        val runningRequest = RunningRequest(false, contract as NavigationResultContract<Routes, Any>, route, callback)
        // The request is stored before any launch. If no registry is attached yet, the next attach
        // launches it.
        runningRequests[id] = runningRequest

        // in case we have good activity launch route
        navigationResultRegistry?.apply {
            registerUnsafe(id, contract, runningRequest.callback).launch(route)
            runningRequest.launched = true
        }
        // Catching Throwable also covers cancellation of the awaiting coroutine. Cleanup runs and
        // the exception is rethrown.
        val result = try {
            deferred.await()
        } catch (ex: Throwable) {
            // cancel subscription if awaiting coroutine got cancelled
            navigationResultRegistry?.unregisterUnsafe(id)
            runningRequests.remove(id)
            throw ex
        }

        navigationResultRegistry?.unregisterUnsafe(id)
        // Removing the request on completion means a later attach neither re-registers nor
        // relaunches it.
        runningRequests.remove(id)

        // The callback receives an untyped value, and it is cast to the caller's result type here.
        return result as NavigationResult<Result>
    }

    private companion object {
        const val GLOBAL_LAUNCH_ID = -1
    }
}
