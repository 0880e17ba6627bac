/*
 * Holds a rotation angle for a composable and applies it as the layer's Z rotation. Two-finger
 * rotate gestures and spring animations both feed the angle through one TransformableState, whose
 * onTransform callback adds each delta. When every pointer lifts, the angle animates to the
 * nearest step while keeping whole turns. A double tap animates it back to zero.
 */
package cz.dorvezo.android.reactive.softphone.compose.transform

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateTo
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class RotationState(
    private val coroutineScope: CoroutineScope,
    private val rotationSteps: List<Float> = listOf(0f, 90f, 180f, 270f, -90f, -180f, -270f)
) : Transformable {
    /**
     * Only one animation runs at a time, because rotate cancels this job before launching the
     * next.
     */
    private var rotationAnimateJob: Job? = null
    private var _rotation: MutableFloatState = mutableFloatStateOf(0f)
    private val _state = TransformableState(::onTransform)

    override fun onTransform(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        // Zoom and pan changes are ignored, so the transformable modifier only turns the content.
        _rotation.floatValue += rotationChange
    }

    override fun applyTransform(scope: GraphicsLayerScope) {
        scope.rotationZ = _rotation.floatValue
    }

    override fun asModifier(): Modifier {
        return Modifier
            .graphicsLayer(::applyTransform)
            .pointerInput(Unit) {
                coroutineScope {
                    launch { detectTapGestures(onDoubleTap = { onDoubleTap() }) }
                    // This runs next to tap detection and never returns, because onTouchEnd loops
                    // forever.
                    launch { awaitPointerEventScope { onTouchEnd() } }
                }
            }
            .transformable(_state)
    }

    fun rotate(rotation: Float, mutatePriority: MutatePriority = MutatePriority.Default) {
        rotationAnimateJob?.cancel()
        rotationAnimateJob = coroutineScope.launch {
            // PreventUserInput, used by the snap and the reset, keeps gestures from interrupting
            // the animation.
            _state.transform(mutatePriority) {
                rotationTransform(this, rotation)
            }
        }
    }

    fun resetRotation() {
        rotate(0f, MutatePriority.PreventUserInput)
    }

    // Snaps to the nearest rotation step whenever no pointer is pressed anymore.
    internal suspend fun AwaitPointerEventScope.onTouchEnd() {
        while (true) {
            val event = awaitPointerEvent()
            if (event.changes.all { !it.pressed }) {
                rotateToClosestStep()
            }
        }
    }

    internal fun onDoubleTap() {
        resetRotation()
    }

    private fun rotateToClosestStep() {
        // Lifting fingers while an animation is already running does not restart it.
        if (rotationAnimateJob?.isActive == true) return
        val currentRotation = _rotation.floatValue
        // Kotlin's % keeps the sign of the dividend. For 400 the remainder is 40 and fullTurns is
        // 360, so step 0 gives 360. For -100 fullTurns is 0, so step -90 gives -90.
        val fullTurns = currentRotation - currentRotation % 360
        val closestStep = rotationSteps.flatMap { listOf(it, it + 360f, it - 360f) }
            .minByOrNull { abs(it - (currentRotation % 360)) }
        rotate(closestStep?.plus(fullTurns) ?: 0f,  MutatePriority.PreventUserInput)
    }

    internal suspend fun rotationTransform(transformScope: TransformScope, rotation: Float) {
        var current = _rotation.floatValue
        // An equal target returns at once, without starting an animation.
        if (current == rotation) return
        AnimationState(current).animateTo(rotation, SpringSpec(stiffness = 200f), false) {
            // The animation reports absolute values, but transformBy expects changes. Passing the
            // difference from the last frame keeps onTransform's running sum correct.
            val delta = value - current
            transformScope.transformBy(rotationChange = delta)
            current = this.value
        }
    }
}
