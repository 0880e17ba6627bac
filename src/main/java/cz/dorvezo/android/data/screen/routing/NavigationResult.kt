/*
 * Defines the success-or-canceled navigation result and the composable glue between callers and
 * the result registry. A caller remembers a launcher under a saveable request id, registers its
 * callback under that id and unregisters on dispose. The launched destination reads its request id
 * from composition locals, pops the back stack, and then reports the result or the cancellation to
 * the registry under the same id.
 */
package cz.dorvezo.android.data.screen.routing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import cz.dorvezo.android.data.screen.ui.localAppNavigator
import cz.dorvezo.android.data.screen.ui.localLaunchId
import cz.dorvezo.android.data.screen.ui.localLaunchedForResultRequestId
import cz.dorvezo.android.data.screen.ui.localNavigationResultRegistry
import cz.dorvezo.android.routes.Routes
import cz.dorvezo.android.routing.NavigationResultContract
import java.util.concurrent.atomic.AtomicInteger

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
     * Canceled is not a data class, so two instances never compare equal. Test it with isCanceled
     * or a type check.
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
     * Throws IllegalStateException for Canceled. Use getOrNull where a missing result should
     * become null.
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

/**
 * A process-wide counter shared by all launchers, starting at 0.
 */
private val nextGlobalRequestId = AtomicInteger()

@Composable
fun <Route : Routes, Result> rememberNavigationResultLauncher(
    contract: NavigationResultContract<Route, Result>,
    callback: NavigationResultCallback<Result>
): NavigationResultLauncher<Route> {
    // Each launcher gets its own request id from the global counter, so several callbacks
    // registered for the same [contract] never share an id.

    val launchId = localLaunchId.current
    // The id is saved with the instance state, so a recreated composition keeps it and can still
    // receive a pending result. A changed contract or launchId produces a fresh id.
    val id = rememberSaveable(contract, launchId) {
        NavigationResultRegistry.RequestId(launchId, nextGlobalRequestId.getAndIncrement())
    }
    val registry = localNavigationResultRegistry.current

    // A new callback instance keeps the registration: results reach the latest callback. A second
    // registration under the same id would throw.
    val currentCallback by rememberUpdatedState(callback)
    val launcher = remember(contract, registry, id) {
        registry.registerUnsafe(id, contract, NavigationResultCallback<Result> { result ->
            currentCallback.onNavigationResult(result)
        })
    }

    // Unregisters when the composable leaves or when any key changes. The remember above then
    // registers again under the new keys.
    DisposableEffect(contract, registry, id) {
        onDispose {
            registry.unregisterUnsafe(id)
        }
    }

    return launcher
}

@Composable
internal fun <Route : Routes, Result> rememberNavigationResultDelivery(
    contract: NavigationResultContract<Route, Result>
): NavigationResultDelivery<Result> {
    val requestId = checkNotNull(localLaunchedForResultRequestId.current) {
        "No launchedForResult request id found in the composition locals, " +
                "popBackStackWithResult can only be used in a destination launched for result"
    }
    val navigationResultRegistry = localNavigationResultRegistry.current
    val appNavigator = localAppNavigator.current

    // The delivery object is rebuilt only when the contract, registry, navigator or request id
    // changes.
    return remember(contract, navigationResultRegistry, appNavigator, requestId) {
        object : NavigationResultDelivery<Result> {
            override fun popBackStackWithResult(result: Result) {
                appNavigator.popBackStack()
                navigationResultRegistry.onResult(requestId, result)
            }

            override fun popBackStackWithCancel() {
                appNavigator.popBackStack()
                navigationResultRegistry.onCancel(requestId)
            }
        }
    }
}
