package cz.dorvezo.android.reactive.softphone.compose.widgets

import android.graphics.Point
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.children
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import cz.dorvezo.android.reactive.extensions.DeviceOrientation
import cz.dorvezo.android.reactive.extensions.DeviceOrientation.Landscape
import cz.dorvezo.android.reactive.extensions.DeviceOrientation.Portrait
import cz.dorvezo.android.reactive.extensions.DeviceOrientation.ReverseLandscape
import cz.dorvezo.android.reactive.extensions.DeviceOrientation.ReversePortrait
import cz.dorvezo.android.reactive.extensions.deviceOrientationStateWithLifecycle
import cz.dorvezo.android.reactive.extensions.rememberHideSystemBars
import cz.dorvezo.android.reactive.extensions.rememberLockScreenOrientation
import cz.dorvezo.android.reactive.softphone.webview.client.features.WebMediaControl
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 *
 * Displays a custom full screen view over the current displayed content. For example video
 * from page video link element.
 *
 *
 *            +--------+          |          +--------+
 *            |        |          |          |        |
 *            |        |     +--------+      |        |
 *            |        |     |        |      |        |
 *            +--------+     |        |      |        |
 *                           |        |      |        |
 *      PORTRAIT --> LANDSCAPE        |      |        |
 *                           |        |      +--------+
 *                           +--------+          ^
 *                              REV PORT -> REV LANDSCAPE
 *
 * The rotation calculation function evaluateSize accounts for the possible configurations above,
 * including the reverse portrait and landscape.
 *
 * @param customViewState Current full screen custom view provided by the web view which is
 * injected into the Android view hierarchy to perform the drawing.
 * @param videoPlayback Video playback which is started when the dialog is created and paused
 * when it is paused.
 * @param onDismissRequest Invoked when the dialog window has requested a close.
 */
@Composable
fun WebCustomViewDialog(
    customViewState: View,
    videoPlayback: WebMediaControl.WebPlayer,
    onDismissRequest: () -> Unit = {},
) {
    rememberLockScreenOrientation()
    rememberHideSystemBars()
    FullScreenDialog(onDismissRequest = onDismissRequest) {
        LifecycleEventEffect(Lifecycle.Event.ON_CREATE, onEvent = {
            videoPlayback.play("video")
        })
        LifecycleEventEffect(Lifecycle.Event.ON_PAUSE, onEvent = {
            videoPlayback.pause("video")
        })
        Surface(Modifier.fillMaxSize()) {
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                val density = LocalDensity.current
                // Layout params and pivots are in pixels, so the constraints are converted from dp
                // with the current density.
                CustomView(
                    customViewState,
                    Size(
                        with(density) { maxWidth.toPx() }.toInt(),
                        with(density) { maxHeight.toPx() }.toInt()
                    ),
                    deviceOrientationStateWithLifecycle(1000).value
                )
            }
        }
    }
}

/**
 * @param view Injected custom video view resolved from the web video link element.
 * @param size Maximum available dimensions.
 * @param orientation Current device orientation.
 */
@Composable
internal fun CustomView(
    view: View,
    size: Size,
    orientation: DeviceOrientation
) {
    // Take initial orientation as the base to calculate what animation to run
    val initialOrientation = remember {
        // Captured once per composition, so the first orientation is 0° and every later rotation
        // is measured clockwise from it.
        orientation
    }

    // Evaluate intent size and rotation
    val viewSize = remember(size, orientation) {
        evaluateSize(size, orientation)
    }
    val viewRotation = remember(initialOrientation, orientation) {
        evaluateViewRotation(initialOrientation, orientation)
    }
    val pivot = remember(viewSize, viewRotation) {
        evaluatePivot(size, viewRotation)
    }

    val animatedViewRotation = remember {
        Animatable(viewRotation)
    }

    // Restarts on each orientation change and animates from the current value. Because targets
    // stay within 0..270, going from 270 to 0 turns back through 180 and 90 rather than wrapping
    // past 360.
    LaunchedEffect(orientation) {
        animatedViewRotation.animateTo(viewRotation)
    }

    // The update block reads the animated rotation, so it reruns on every animation frame and
    // reapplies size, pivot and rotation.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            // this is the container to dynamically add/remove the custom view
            FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                doOnAttach {
                    if (!isAttachedToWindow) {
                        clearCustomViewState(this)
                        return@doOnAttach
                    }
                    // A View can have only one parent, so emptying the container on detach lets
                    // the same custom view be added to a new container later.
                    doOnDetach {
                        clearCustomViewState(this)
                    }
                }
            }
        },
        update = {
            // Set layout according to animated view rotation
            view.layoutParams = FrameLayout.LayoutParams(viewSize.width, viewSize.height)
            view.pivotX = pivot.x.toFloat()
            view.pivotY = pivot.y.toFloat()
            view.rotation = animatedViewRotation.value
            view.forceLayout()
            view.requestLayout()
            updateCustomViewState(it, view)
        }
    )
}

/**
 * Removes any already attached views.
 */
internal fun clearCustomViewState(viewManager: ViewGroup) {
    viewManager.children.forEach {
        viewManager.removeView(it)
    }
}

/**
 * Calls clearCustomViewState() before adding given state.
 */
private fun updateCustomViewState(viewManager: ViewGroup, state: View) {
    // Skips re-adding on every update; otherwise the view is the container's only child after
    // this.
    if (!viewManager.children.contains(state)) {
        clearCustomViewState(viewManager)
        viewManager.addView(state)
        viewManager.requestLayout()
    }
}

/**
 * Converts device orientation to view rotation.
 */
private fun toViewRotation(deviceOrientation: DeviceOrientation): Float {
    // Quarter turns clockwise from Portrait.
    return when (deviceOrientation) {
        Portrait -> 0F
        Landscape -> 90F
        ReversePortrait -> 180F
        ReverseLandscape -> 270F
    }
}

/**
 * Evaluates video view size according to device orientation.
 */
private fun evaluateSize(size: Size, deviceOrientation: DeviceOrientation): Size {
    // Portrait puts the short side in the width and the long side in the height whatever the
    // container shape; e.g. 2340x1080 becomes 1080x2340 in portrait and stays 2340x1080 in
    // landscape.
    return when (deviceOrientation) {
        Portrait, ReversePortrait -> {
            Size(min(size.height, size.width), max(size.height, size.width))
        }
        Landscape, ReverseLandscape -> {
            Size(max(size.height, size.width), min(size.height, size.width))
        }
    }
}

/**
 *
 * Evaluates pivot to rotate the video view according to the corresponding rotational axis.
 *
 *      +---------+  ROT0---> +--------+
 *      |         |           |        |
 *      |    *    |           |   *    |
 *      |         |           |        |
 *      +---------+           +--------+
 *
 *            ROT0
 *      +--------+  ROT90-->   +---+
 *      |        |             | * |
 *      |   *    |             +---+
 *      |        |             |   |
 *      +--------+             |   |
 *                             |   |
 *                             +---+
 *
 * Calculate maximum dimensions for 90 and 270 rotation, minimum of the two dimensions
 * divide by 2. The goal is to pivot by the center of the view. Size is rotated.
 *
 * The description above is only valid for 90 degrees rotation.
 *
 * @param size Original dimension of view.
 * @param rotation Current rotation of the view.
 * @return Pivot point fitting for the corresponding rotation.
 */
private fun evaluatePivot(size: Size, rotation: Float): Point {
    return when (rotation) {
        0F, 180F -> {
            Point(size.width / 2, size.height / 2)
        }
        90F -> {
            // Both branches pick size.width, so the pivot is (width/2, width/2). For a 1080x2340
            // container and a 2340x1080 view, rotating 90° about (540, 540) maps the view onto x
            // 0..1080, y 0..2340.
            val rotatedSize = if (size.width > size.height) {
                max(size.height, size.width)
            } else {
                min(size.height, size.width)
            }
            val pivot = rotatedSize / 2
            Point(pivot, pivot)
        }
        270F -> {
            // Both branches pick size.height, so the pivot is (height/2, height/2). For a
            // 1080x2340 container and a 2340x1080 view, rotating 270° about (1170, 1170) again
            // covers x 0..1080, y 0..2340.
            val rotatedSize = if (size.width > size.height) {
                min(size.height, size.width)
            } else {
                max(size.height, size.width)
            }
            val pivot = rotatedSize / 2
            Point(pivot, pivot)
        }
        else -> {
            // Not reached from evaluateViewRotation, which only yields quarter turns; other angles
            // pivot at the origin.
            Point()
        }
    }
}

/**
 * Calculates absolute rotation to provide a normalized range so that all angles can
 * be animated in both directions on view.
 *
 * Given angle calculation reference of direction clockwise order all possible configurations
 * are covered.
 *
 * @param initial Base unit this state is the compared point for a desired action.
 * @param current Current state used to calculate the length of traversed angle.
 * @return Clockwise angle from the initial to the current rotation.
 */
private fun evaluateViewRotation(initial: DeviceOrientation, current: DeviceOrientation): Float {
    val initialRot = toViewRotation(initial)
    val currentRot = toViewRotation(current)
    // The result is the clockwise angle from the initial orientation, always 0, 90, 180 or 270;
    // e.g. initial Landscape (90) to Portrait (0) gives 360 - 90 = 270.
    return if (initialRot <= currentRot) {
        abs(initialRot - currentRot)
    } else {
        // this guarantees continuous movement
        360 - abs(initialRot - currentRot)
    }
}
