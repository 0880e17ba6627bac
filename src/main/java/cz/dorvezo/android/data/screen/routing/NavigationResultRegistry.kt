package cz.dorvezo.android.data.screen.routing

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationOptions
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.android.routing.NavigationResultContract
import cz.dorvezo.android.routing.NavigationTarget

import dev.milalio.bundlizer.bundle
import dev.milalio.bundlizer.unbundle

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer

/**
 * Registry for navigation results that manages the request-result flow between screens.
 *
 * This registry handles:
 * - Registering callbacks for navigation results
 * - Launching navigation requests
 * - Delivering results and cancellations to the registered callbacks
 * - Persisting and restoring state across process death
 *
 * The registry supports both in-flight requests (launched but not completed) and registered
 * requests (registered but not launched). State is persisted across process death to handle
 * Android's process kill behavior.
 *
 * Each request is identified by a [RequestId] that combines a launch ID with a local request ID.
 *
 * @property appNavigator The [AppNavigator] used to launch navigation requests
 */
class NavigationResultRegistry(private val appNavigator: AppNavigator) {
    /**
     * Unique identifier for a navigation request.
     *
     * Combines a [launchId] with a [localRequestId].
     *
     * @property launchId Launch ID of the request
     * @property localRequestId Local request ID within the launch
     */
    @Serializable
    data class RequestId(
        val launchId: Int,
        val localRequestId: Int,
    ) {
        companion object {
            private const val KEY_EXTRA_REQUEST_ID = "dorvezo:screen:request_id"

            /**
             * Returns null both when the key is absent and when the stored data cannot be decoded,
             * so a malformed extra reads like "no request id".
             */
            internal fun fromBundle(extras: Bundle): RequestId? {
                val requestData = extras.getBundle(KEY_EXTRA_REQUEST_ID) ?: return null
                return runCatching { unbundle(RequestId.serializer(), requestData) }.getOrNull()
            }
        }

        /**
         * Writes under a fixed key, replacing any request id already stored in these extras.
         */
        internal fun toBundle(extras: Bundle) {
            extras.putBundle(KEY_EXTRA_REQUEST_ID, bundle(RequestId.serializer(), this))
        }
    }

    /**
     * Represents a request that is currently in-flight (registered and/or launched).
     *
     * @property contract Contract defining the route and result types
     * @property callback Callback to invoke when result is received
     * @property launched Whether this request has been launched or was launched before process death
     */
    private data class RequestInFlight(
        val contract: NavigationResultContract<out Routes, Any?>,
        val callback: NavigationResultCallback<Any?>,
        var launched: Boolean,
    )

    /**
     * Map of all currently registered requests and in-flight launches.
     *
     * The map key is the [RequestId] and the value contains the contract, callback, and state.
     * The launched state of the requests is persisted to handle process death.
     */
    private val registeredRequests = mutableMapOf<RequestId, RequestInFlight>()

    /**
     * Handler of the main thread on which results and cancellations are delivered.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Requests restored from the previous process's saved state.
     *
     * Only set after calling [restoreState] on process recreation. Entries are removed as they're
     * re-registered via [registerUnsafe].
     */
    private var restoredRequests: MutableMap<RequestId, Persistable>? = null

    /**
     * Serializable representation of a restored request.
     *
     * Only stores whether the request was launched before process death in order to restore it during
     * re-registration.
     */
    @Serializable
    private data class Persistable(val launched: Boolean)

    /**
     * Saves the current state of the registry to the bundle.
     *
     * Persists all registered and in-flight requests to handle process death. Only saves requests
     * that are currently registered in the registry, and nothing if there are none.
     *
     * @param bundle The bundle to save the state to
     */
    fun saveState(bundle: Bundle) {
        /**
         * Launch ids are saved before the early return below, so they are kept even when no
         * request is registered.
         */
        LaunchIdRegistry.saveState(bundle)
        val requestsToSave = registeredRequests.mapValues { (_, request) ->
            Persistable(launched = request.launched)
        }
        /**
         * Nothing is written when the registry is empty; restoreState then finds no key and leaves
         * restoredRequests untouched.
         */
        if (requestsToSave.isEmpty()) return
        bundle.putBundle(
            KEY_EXTRA_RESTORED_REQUESTS,
            bundle(MapSerializer(RequestId.serializer(), Persistable.serializer()), requestsToSave)
        )
    }

    /**
     * Restores the state of the registry from a bundle.
     *
     * Restores requests from the previous process incarnation so that their launched state
     * is taken over when they are re-registered.
     *
     * @param bundle The bundle to restore the state from
     */
    fun restoreState(bundle: Bundle) {
        LaunchIdRegistry.restoreState(bundle)
        val requestsToRestore = bundle.getBundle(KEY_EXTRA_RESTORED_REQUESTS) ?: return
        // Any decoding failure, including a failed cast, yields null, and every request then
        // re-registers as not launched.
        restoredRequests = runCatching {
            // The map must be mutable because registerUnsafe removes each entry as it is taken
            // over.
            unbundle(
                MapSerializer(RequestId.serializer(), Persistable.serializer()),
                requestsToRestore
            ) as MutableMap<RequestId, Persistable>
        }.getOrNull()
    }

    /**
     * Registers a callback for a navigation result within the lifecycle scope of the given owner.
     *
     * The registration is automatically removed when the lifecycle owner is destroyed. This should
     * be called during the owner's creation phase (in onCreate, for example).
     *
     * Example:
     * ```
     * val launcher = registry.register(
     *     id = requestId,
     *     lifecycleOwner = this,
     *     contract = myScreenContract,
     *     onResult = { result -> handleResult(result) }
     * )
     *
     * // Later, to launch the navigation
     * launcher.launch(route)
     * ```
     *
     * @param id Unique identifier for this request
     * @param lifecycleOwner The lifecycle owner that controls when to unregister the callback
     * @param contract Contract defining the screen route and expected result type
     * @param onResult Callback invoked when the result is received
     * @return A launcher that can be used to start the navigation request
     * @throws IllegalStateException if the owner is already started or the request is already registered
     */
    fun <Route : Routes, Result> register(
        id: RequestId,
        lifecycleOwner: LifecycleOwner,
        contract: NavigationResultContract<Route, Result>,
        onResult: NavigationResultCallback<Result>,
    ): NavigationResultLauncher<Route> {
        // Only allow callback registration before the lifecycle owner is started.
        check(!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "NavigationResultLauncher must be registered in CREATED or INITIALIZED state"
        }
        // This is checked before the observer is added, so a rejected duplicate leaves no observer
        // behind.
        check(!registeredRequests.containsKey(id)) {
            "Request with id $id is already registered"
        }

        // Unregister the callback when the lifecycle owner is destroyed
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // After this, results or cancellations for the id find no entry and are dropped.
                unregisterUnsafe(id)
                owner.lifecycle.removeObserver(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return registerUnsafe(id, contract, onResult)
    }

    /**
     * Internal method to register a result callback without lifecycle management.
     *
     * This method does not add a lifecycle observer. The caller is responsible for unregistering
     * the callback.
     *
     * @param id Unique identifier for this request
     * @param contract Contract defining the screen route and expected result type
     * @param onResult Callback invoked when the result is received
     * @return A launcher that can be used to start the navigation
     * @throws IllegalStateException if the request is already registered
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <Route: Routes, Result> registerUnsafe(
        id: RequestId,
        contract: NavigationResultContract<Route, Result>,
        onResult: NavigationResultCallback<Result>,
    ): NavigationResultLauncher<Route> {
        check(!registeredRequests.containsKey(id)) {
            "Request with id $id is already registered"
        }

        // Each restored entry is used at most once; registering the same id again later starts as
        // not launched.
        val restoredData = restoredRequests?.remove(id)

        // A request restored as launched can receive the result of a navigation started before
        // process death, but launch() on it throws until that result or a cancellation arrives.
        registeredRequests[id] = RequestInFlight(
            contract = contract as NavigationResultContract<Routes, Any?>,
            callback = onResult as NavigationResultCallback<Any?>,
            launched = restoredData?.launched ?: false,
        )
        return object : NavigationResultLauncher<Route> {
            override fun launch(route: Route) {
                val request = checkNotNull(registeredRequests.get(id)) {
                    "Request with id $id is not registered"
                }
                // Only one launch per id may be outstanding; onResult and onCancel reset the flag.
                check(!request.launched) {
                    "Request with id $id has already been launched"
                }
                // The flag is set before navigating, so a launch made again during navigateTo
                // fails the check above.
                request.launched = true
                this@NavigationResultRegistry.launch(route, id)
            }
        }
    }

    /**
     * Internal method to unregister a result callback without lifecycle management.
     *
     * @param id Identifier of the request to unregister
     */
    internal fun unregisterUnsafe(id: RequestId) {
        registeredRequests.remove(id)
    }

    /**
     * Launches a navigation request to the specified route.
     *
     * Navigates to the route with the request identifier encoded in the navigation target's extras.
     *
     * @param route The route to navigate to
     * @param id Unique identifier for this request
     */
    private fun <Route : Routes> launch(route: Route, id: RequestId) {
        // The request id travels in the target's extras so it can be read back with
        // RequestId.fromBundle.
        val navigationRequestExtras = Bundle().apply { id.toBundle(this) }
        val targets = listOf(
            NavigationTarget(
                route = route,
                extras = navigationRequestExtras
            )
        )
        val options = NavigationOptions.Builder().build()
        val navigationRequest = NavigationRequest(targets, options)
        appNavigator.navigateTo(navigationRequest)
    }

    /**
     * Delivers a navigation result to the registered callback.
     *
     * This method is called when a navigation request completes successfully with a result.
     * On the main thread it looks up the request by its identifier, ignores it if it is not
     * launched, validates the result type, marks the request as no longer launched, and invokes
     * the callback.
     *
     * @param id Request identifier
     * @param result The result from the navigation destination
     */
    fun <Result> onResult(id: RequestId, result: Result) {
        // Delivery is deferred to the main looper, and the lookup happens when the runnable runs;
        // a request unregistered in between is skipped.
        handler.post {
            val request = registeredRequests[id] ?: return@post
            // Results for requests not currently launched, such as a second result for the same
            // launch, are ignored.
            if (!request.launched) return@post

            // isInstance(null) is false, so a null result always fails this check. The error is
            // thrown on the main thread, the callback is not invoked and the request stays
            // launched.
            if (!request.contract.resultClass.isInstance(result)) {
                error(
                    "Received result of invalid type for request $id. " +
                        "Expected ${request.contract.resultClass}, got ${result?.javaClass}"
                )
            }

            // Cleared before the callback so the callback can launch the same request again.
            request.launched = false
            request.callback.onNavigationResult(NavigationResult.Success(result))
        }
    }

    /**
     * Handles cancellation of a navigation request.
     *
     * This method is called when a navigation request is canceled. On the main thread it marks
     * the request as no longer launched and invokes the callback with a canceled result.
     *
     * @param id Request identifier
     */
    fun onCancel(id: RequestId) {
        handler.post {
            // Unlike onResult, this does not check launched, so a registered request is told it
            // was canceled even if it was never launched.
            val request = registeredRequests[id] ?: return@post
            request.launched = false
            request.callback.onNavigationResult(NavigationResult.Canceled())
        }
    }

    companion object {
        /**
         * Changing this key or the request id key makes state saved under the old key unreadable
         * after restore.
         */
        private const val KEY_EXTRA_RESTORED_REQUESTS = "dorvezo:screen:restored_requests"
    }
}
