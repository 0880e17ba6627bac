package cz.dorvezo.android.reactive.extensions

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.OrientationEventListener
import android.view.Window
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateInt
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.core.spring
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.toRoute
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.commons.mapState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.math.max

@Composable
fun <I, O> rememberComposableLauncherForActivityResult(contract: ActivityResultContract<I, O>): ComposableActivityResultLauncher<I, O> {
    // Registers a launcher for this contract with an empty result callback.
    rememberLauncherForActivityResult(contract) {}
    return remember(contract) {
        object : ComposableActivityResultLauncher<I, O> {
            @Composable
            override fun launch(input: I, onResult: (O) -> Unit): State<ComposableActivityResultLauncher.LaunchState> {
                // Saved per input, so the launch state survives recreation. A new input starts
                // again from Idle.
                val state = rememberSaveable(input) {
                    mutableStateOf(ComposableActivityResultLauncher.LaunchState.Idle)
                }

                val launcher = rememberLauncherForActivityResult(contract) { result ->
                    onResult(result)
                    // Completed is set after onResult has run, so anyone observing the returned
                    // state sees completion only once the result has been handled.
                    state.value = ComposableActivityResultLauncher.LaunchState.Completed
                }

                LaunchedEffect(input) {
                    // Launches only while Idle. The saved Completed state stops a recomposition or
                    // activity recreation with the same input from opening the activity again.
                    if (state.value == ComposableActivityResultLauncher.LaunchState.Idle) {
                        launcher.launch(input)
                    }
                }
                return state
            }
        }
    }
}

@Composable
fun rememberHideSystemBars(
    type: Int = WindowInsetsCompat.Type.systemBars(),
    behavior: Int = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
) {
    // Null when the context is not a ComponentActivity, in which case nothing is hidden or
    // restored.
    val window = (LocalContext.current as? ComponentActivity)?.window
    DisposableEffect(window, type, behavior) {
        window?.hideSystemBars(hide = true, type = type, behavior = behavior)
        onDispose {
            // Showing the bars again on dispose leaves the previously set behavior in place.
            window?.hideSystemBars(hide = false, type = type)
        }
    }
}

/**
 * Hides or shows system bars on the window.
 *
 * @param hide True to hide the specified system bars, false to show them.
 * @param type The type of system bars to show or hide.
 * @param behavior The desired behavior of the system bars when hidden.
 */
fun Window.hideSystemBars(
    hide: Boolean,
    type: Int = WindowInsetsCompat.Type.systemBars(),
    behavior: Int = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
) {
    val windowInsetsController = WindowCompat.getInsetsController(this, decorView)
    if (hide) {
        windowInsetsController.hide(type)
        // Behavior is set only when hiding and is not reset when showing.
        windowInsetsController.systemBarsBehavior = behavior
    } else {
        windowInsetsController.show(type)
    }
}

/**
 * Gets the current device orientation as a state and observes changes while attached to the composition.
 *
 * This composable should be used in the root of the UI hierarchy, so the returned state can be passed down to the child composables,
 * which will use it to react to state changes.
 *
 * @param debounceMillis A duration at which orientation changes should be debounced (optional, disabled by default where `0`).
 */
@Composable
fun deviceOrientationStateWithLifecycle(debounceMillis: Long = 0): State<DeviceOrientation> {
    val context = LocalContext.current
    // Keyed only on context, so a later change of debounceMillis keeps using the flow built first.
    val flow = remember(context) { context.getDeviceOrientationChanges(debounceMillis) }
    // Seeded with the current display rotation so the state is valid before the first sensor
    // event.
    return flow.collectAsStateWithLifecycle(
        DeviceOrientation.fromDisplayRotation(ContextCompat.getDisplayOrDefault(context).rotation)
    )
}

/**
 * distinctUntilChanged runs before debounce, so repeated readings of the same rotation do not
 * restart the debounce timer. A debounce of 0 passes values straight through.
 */
private fun Context.getDeviceOrientationChanges(debounceMillis: Long): Flow<DeviceOrientation> = callbackFlow {
    val listener = object : OrientationEventListener(this@getDeviceOrientationChanges) {
        override fun onOrientationChanged(orientation: Int) {
            // The sensor angle is ignored. The display rotation is read on every sensor tick, and
            // the distinct filter reduces this to real rotation changes.
            trySend(
                DeviceOrientation.fromDisplayRotation(
                    ContextCompat.getDisplayOrDefault(this@getDeviceOrientationChanges).rotation
                )
            )
        }
    }
    listener.enable()
    // The sensor listener is disabled once collection stops, which happens whenever the
    // lifecycle-aware collector pauses.
    awaitClose { listener.disable() }
}.distinctUntilChanged().debounce(debounceMillis)


/**
 * Locks the orientation of the current activity to the given [orientation] value.
 * The value is reset when the screen exits the composition.
 *
 * @param orientation One of the [ActivityInfo] screen orientation values.
 * Default is [ActivityInfo.SCREEN_ORIENTATION_LOCKED].
 */
@Composable
fun rememberLockScreenOrientation(orientation: Int = ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
    val activity = LocalContext.current as? ComponentActivity
    DisposableEffect(activity, orientation) {
        // A null activity makes this a no-op.
        activity?.requestedOrientation = orientation
        onDispose {
            // On dispose the orientation is reset to UNSPECIFIED, not to the value the activity
            // had before.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

/**
 * Remembers the current screen size in pixels, taken from the display metrics of the current context.
 */
@Composable
fun rememberScreenSize(): Size {
    val displayMetrics = LocalContext.current.resources.displayMetrics
    val configuration = LocalConfiguration.current
    return remember(displayMetrics, configuration) {
        Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}

/**
 * Sets up animation callbacks and starts the animation.
 *
 * @param loop If `true`, the animation will be repeated indefinitely.
 */
@Composable
fun AnimatedVectorDrawable.animateAsState(loop: Boolean = true): State<Drawable> {
    val state = remember { mutableStateOf<Drawable>(this) }
    DisposableEffect(this) {
        val frame = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                state.value = who
            }

            // Scheduling requests are ignored, so frames arrive only through invalidation.
            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = Unit

            override fun unscheduleDrawable(who: Drawable, what: Runnable) = Unit
        }
        val loopCb = object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // Restarts when an iteration ends, which is what makes loop repeat indefinitely.
                this@animateAsState.start()
            }
        }
        // Replaces any callback already set on the drawable. Frame invalidations are routed into
        // the returned state.
        callback = frame
        if (loop) {
            registerAnimationCallback(loopCb)
        }
        start()
        onDispose {
            // Unregistering first keeps the loop callback from restarting the animation when
            // stop() ends it.
            unregisterAnimationCallback(loopCb)
            stop()
        }
    }
    return state
}

/**
 * Scrolls to a specific page within this [PagerState] which then starts the animation.
 *
 * @param coroutineScope The [CoroutineScope] where the animation will run.
 * @param index The index of the page to be displayed.
 */
fun PagerState.scrollTo(coroutineScope: CoroutineScope, index: Int) {
    // Runs without waiting, and the scroll stops if the scope is cancelled.
    coroutineScope.launch {
        animateScrollToPage(index)
    }
}

/**
 * Observes page changes.
 *
 * @param onChange The action to perform when the page is changed.
 */
@Composable
fun PagerState.OnPageChange(onChange: (Int) -> Unit) {
    LaunchedEffect(this) {
        // snapshotFlow emits the current page first and then only distinct page changes. The
        // effect is keyed on the pager only, so a new onChange lambda passed later is not used.
        snapshotFlow { this@OnPageChange.currentPage }.collect(onChange)
    }
}

/**
 * Adjusts the alpha of an [androidx.compose.ui.layout.Layout] depending on its enabled/disabled state.
 *
 * The alpha value is set to `1.0f` when [enabled] is `true` and `0.5f` when [enabled] is `false`.
 *
 * @param enabled The flag indicating if the layout is enabled or disabled.
 */
fun Modifier.enabledAlpha(enabled: Boolean) = graphicsLayer {
    alpha = if (enabled) 1.0f else 0.5f
}

/**
 * Simplifies tying a provided value to a [LaunchedEffect] within the current scope.
 *
 * Simple usage example:
 * ```
 * LocalContext.current.withLaunchedEffect(builder) {
 *     // Use the given builder with the context to make the effect's calculations complete automatically.
 * }
 * ```
 *
 * @param keys Optional keys used to trigger the effect. In case none are given, the provided value is used.
 * @param block The action that should be awaited. The provided value is passed to it.
 */
@Composable
fun <T : Any> T.withLaunchedEffect(vararg keys: Any?, block: suspend CoroutineScope.(T) -> Unit) {
    // With no keys, the receiver itself is the key, so the effect restarts when the receiver
    // changes by equals.
    LaunchedEffect(keys = *(if (keys.isEmpty()) arrayOf<Any?>(this) else keys)) {
        block(this@withLaunchedEffect)
    }
}

/**
 * Composable function that creates a [State] of Int lists that change values with animation based on the [animationSpec].
 *
 * This function animates the changes between the old [targetValue] and the new [targetValue] list, ensuring smooth animations.
 *
 * @param targetValue The target list of integers to animate.
 * @param animationSpec The animation specification to apply to each integer in the list.
 */
@Composable
fun animateIntListAsState(
    targetValue: List<Int>,
    animationSpec: @Composable Transition.Segment<List<Int>>.() -> FiniteAnimationSpec<Int> = { spring() }
): State<List<Int>> {
    // Indices missing from either list animate to or from 0. For example, going from [5] to [5, 8]
    // animates the second item from 0 to 8.
    return animateListAsState(targetValue) { transition, index ->
        transition.animateInt(
            transitionSpec = { animationSpec() },
            label = "",
        ) { iteration ->
            iteration.getOrNull(index) ?: 0
        }
    }
}

/**
 * Composable function that creates a [State] of Float lists that change values with animation based on the [animationSpec].
 *
 * This function animates the changes between the old [targetValue] and the new [targetValue] list, ensuring smooth animations.
 *
 * @param targetValue The target list of floats to animate.
 * @param animationSpec The animation specification to apply to each float in the list.
 */
@Composable
fun animateFloatListAsState(
    targetValue: List<Float>,
    animationSpec: @Composable Transition.Segment<List<Float>>.() -> FiniteAnimationSpec<Float> = { spring() }
): State<List<Float>> {
    return animateListAsState(targetValue) { transition, index ->
        transition.animateFloat(
            transitionSpec = { animationSpec() },
            label = ""
        ) { iteration -> iteration.getOrNull(index) ?: 0.0f }
    }
}

/**
 * Composable function that creates a [State] of Short lists that change values with animation based on the [animationSpec].
 *
 * This function animates the changes between the old [targetValue] and the new [targetValue] list, ensuring smooth animations.
 *
 * @param targetValue The target list of shorts to animate.
 * @param animationSpec The animation specification to apply to each short in the list.
 */
@Composable
fun animateShortListAsState(
    targetValue: List<Short>,
    animationSpec: @Composable Transition.Segment<List<Int>>.() -> FiniteAnimationSpec<Int> = { spring() }
): State<List<Short>> {
    // Shorts are animated as Ints. toShort keeps only the low 16 bits, so an Int outside the Short
    // range wraps.
    val intState = animateIntListAsState(targetValue.map { it.toInt() }, animationSpec)
    return remember(intState) {
        derivedStateOf { intState.value.map { it.toShort() } }
    }
}

/**
 * A generic composable function that creates a [State] of lists where each item of the list animates independently.
 *
 * This function works with lists of any type [T] and applies the provided [itemAnimation] to each individual item.
 * The animation is triggered when the [targetValue] changes, with support for different animation behaviors (e.g., spring, tween).
 *
 * @param targetValue The target list to animate.
 * @param itemAnimation A function that applies the animation to individual list items.
 *   It takes a [Transition] of type [List<T>] and the index of the item to animate, returning a [State] of type [T].
 */
@Composable
fun <T> animateListAsState(
    targetValue: List<T>,
    itemAnimation: @Composable (Transition<List<T>>, Int) -> State<T>
): State<List<T>> {
    // Starts from an empty list, so on first composition every item animates in from the fallback
    // value of itemAnimation (0 for the Int and Float variants).
    val state = remember { MutableTransitionState(emptyList<T>()) }
    state.targetState = targetValue
    val transition = rememberTransition(state)
    // Uses the larger of the current and target sizes so items being removed keep animating until
    // the transition settles. For example, going from 3 items to 1 still yields 3 animations, and
    // items 1 and 2 head to their fallback value.
    val max = max(transition.currentState.size, targetValue.size)
    val list = (0 until max).map { index -> itemAnimation(transition, index) }
    val animatedStateList = remember(transition) {
        SnapshotStateList<State<T>>()
    }
    // Restarts whenever the set of State objects changes, and copies them into a snapshot list
    // that the derived state reads.
    LaunchedEffect(list) {
        animatedStateList.clear()
        animatedStateList.addAll(list)
    }

    return remember(transition) {
        // Reads each item's value, so the derived list updates on every animation frame.
        derivedStateOf { animatedStateList.map(State<T>::value) }
    }
}

@Composable
fun <T, K> StateFlow<T>.mapState(transform: (T) -> K): StateFlow<K> {
    val scope = rememberCoroutineScope()
    // The scope is cancelled when this leaves the composition, which ends the mapping.
    return mapState(scope, transform)
}

/**
 * Composable function that navigates to [destination] whenever it changes.
 */
@Composable
fun NavController.rememberStateNavigation(
    destination: NavGraphBuilder.Destination? = null,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    LaunchedEffect(destination) {
        // Waits for the NavHost to set the graph (and bring back a saved back stack) before comparing.
        currentBackStackEntryFlow.first()
        // A null destination never navigates. Navigation happens only when the destination differs
        // from the current one.
        if (destination != null && currentDestination?.hasRoute(destination::class) != true) {
            navigate(destination, builder)
        }
    }
}

@Composable
inline fun <reified Route : Any> NavController.rememberStateNavigation(
    route: Route? = null,
    noinline builder: NavOptionsBuilder.() -> Unit = {},
    noinline onNavigated: (NavBackStackEntry) -> Unit = {}
) {
    val onNavigatedState = rememberUpdatedState(onNavigated)

    LaunchedEffect(route) {
        if (route != null) {
            // Decodes the current entry's arguments as Route, so navigation happens only when the
            // route is not equal to it.
            val currentRoute = currentBackStackEntry
                ?.takeIf { it.destination.hasRoute(Route::class) }
                ?.toRoute<Route>()
            if (currentRoute != route) {
                navigate(route, builder)
            }
        }
    }

    // Keyed on the controller, so collection lasts as long as the same controller is used.
    LaunchedEffect(this) {
        currentBackStackEntryFlow.collect { entry -> onNavigatedState.value(entry) }
    }
}

/**
 * Composable function that navigates to [route] whenever it changes.
 *
 * [onNavigated] is invoked with every current back stack entry.
 */
@Composable
fun NavController.rememberStateNavigation(
    route: String? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null,
    onNavigated: (NavBackStackEntry) -> Unit = {},
) {
    val onNavigatedState = rememberUpdatedState(onNavigated)

    LaunchedEffect(route) {
        if (route != null) {
            // Skips navigation when the current destination's route string already equals route.
            if (currentDestination?.route != route) {
                navigate(route, navOptions, navigatorExtras)
            }
        }
    }

    LaunchedEffect(this) {
        currentBackStackEntryFlow.collect { entry -> onNavigatedState.value(entry) }
    }
}
