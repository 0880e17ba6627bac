/*
 * Keeps a zoom scale and pan offset in Compose state and applies them to content as a
 * graphics-layer scale and translation. User pinch and pan gestures go through a
 * TransformableState into onTransform. Programmatic zooms animate inside the same state's
 * transform block, so both paths update through onTransform. The layout step records the incoming
 * constraints, which onTransform and panTransform use to bound and centre the pan. A pointer loop
 * snaps the scale back into zoomRange whenever all fingers lift.
 */
package cz.dorvezo.android.reactive.softphone.compose.transform

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateTo
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.abs
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ZoomState(
    private val coroutineScope: CoroutineScope,
    private val zoomRange: ClosedFloatingPointRange<Float> = 1f..4f,
) : Transformable {

    private var _scale = mutableFloatStateOf(1f)
    private var _offset = mutableStateOf(Offset.Zero)
    private var zoomAnimateJob: Job? = null
    /**
     * Every transformBy call, from gestures or from zoom animations, ends up in onTransform.
     */
    private val _state = TransformableState(::onTransform)

    private val _constraints = mutableStateOf(Constraints())

    /**
     * Records the parent's constraints for pan limits, then measures and places the child at the
     * origin without changing its size.
     */
    private fun Modifier.updateConstraints() =
        this.layout { measurable, constraints ->
            _constraints.value = constraints
            measurable
                .measure(constraints)
                .run {
                    layout(width, height) {
                        placeRelative(0, 0)
                    }
                }
        }

    override fun onTransform(zoomChange: Float, panChange: Offset, rotationChange: Float) {
        // Scale is not clamped here, so pinching can leave it outside zoomRange until onTouchEnd
        // corrects it.
        _scale.floatValue *= zoomChange
        // Panning is limited to the overflow on each side. For example, at scale 2 with maxWidth
        // 1000, x is bounded to ±500. At scale 1 the bound is 0, so the offset collapses to zero,
        // which is how resetZoom also recentres.
        val maxPanOffsetX = abs((_scale.floatValue - 1) * _constraints.value.maxWidth) / 2
        val maxPanOffsetY = abs((_scale.floatValue - 1) * _constraints.value.maxHeight) / 2
        // The pan delta is multiplied by the current scale before clamping.
        val offsetX = (_offset.value.x + (_scale.floatValue * panChange.x)).coerceIn(-maxPanOffsetX, maxPanOffsetX)
        val offsetY = (_offset.value.y + (_scale.floatValue * panChange.y)).coerceIn(-maxPanOffsetY, maxPanOffsetY)
        _offset.value = Offset(offsetX, offsetY)
    }

    override fun applyTransform(scope: GraphicsLayerScope) {
        scope.scaleX = _scale.floatValue
        scope.scaleY = _scale.floatValue
        scope.translationX = _offset.value.x
        scope.translationY = _offset.value.y
    }

    override fun asModifier(): Modifier {
        return Modifier
            .updateConstraints()
            .graphicsLayer(::applyTransform)
            .pointerInput(Unit) {
                coroutineScope {
                    launch {
                        detectTapGestures(
                            onDoubleTap = ::onDoubleTap,
                        )
                    }
                    // Runs alongside tap detection so releases are observed without interfering
                    // with the double-tap detector.
                    launch {
                        awaitPointerEventScope {
                            onTouchEnd()
                        }
                    }
                }
            }
            .transformable(
                state = _state
            )
    }

    fun zoom(factor: Float, offset: Offset? = null, mutatePriority: MutatePriority = MutatePriority.Default) {
        // Cancelling the previous job keeps two zoom animations from driving the scale at once.
        zoomAnimateJob?.cancel()
        zoomAnimateJob = coroutineScope.launch {
            // The priority decides whether this transform may be interrupted by user gestures.
            // PreventUserInput blocks them; UserInput does not.
            _state.transform(mutatePriority) {
                // Scale and pan animate concurrently within one transform scope.
                listOf(
                    async { zoomTransform(this@transform, factor) },
                    async { panTransform(this@transform, offset, factor) },
                ).awaitAll()
            }
        }
    }

    fun resetZoom() {
        zoom(1f, mutatePriority = MutatePriority.PreventUserInput)
    }

    // Snaps the scale back into the zoom range once all pointers are released
    private suspend fun AwaitPointerEventScope.onTouchEnd() {
        while (true) {
            val event = awaitPointerEvent()
            // This check triggers only after every pointer is up and the scale is out of range.
            if (event.changes.none { it.pressed } && _scale.floatValue !in zoomRange) {
                zoomInRange()
            }
        }
    }

    private fun onDoubleTap(offset: Offset) {
        // Exact comparison works because zoomTransform writes the target factor directly at its
        // end.
        if (_scale.floatValue == 1f) {
            zoomMax(offset)
        } else {
            resetZoom()
        }
    }

    private fun zoomMax(offset: Offset = _offset.value) {
        // Zooms to 90% of the maximum scale. With the default range, that is 3.6.
        zoom(zoomRange.endInclusive * 0.9f, offset, mutatePriority = MutatePriority.PreventUserInput)
    }

    private fun zoomInRange() {
        zoom(_scale.floatValue.coerceIn(zoomRange), mutatePriority = MutatePriority.UserInput)
    }

    private suspend fun zoomTransform(scope: TransformScope, factor: Float) {
        val initialScale = _scale.floatValue
        if (initialScale == factor) return
        var zoom = initialScale
        AnimationState(initialValue = zoom)
            .animateTo(factor, animationSpec = SpringSpec(stiffness = 200f)) {
                // Each frame passes the ratio to the previous value, so the product of the changes
                // equals factor / initialScale. For example, going 1 → 1.5 → 2 yields changes of
                // 1.5 and about 1.333.
                val zoomChange = if (zoom == 0f) 1f else value / zoom
                scope.transformBy(zoomChange)
                zoom = value
            }
        // Overwrites any accumulated floating-point drift with the exact target.
        _scale.floatValue = factor
    }

    private suspend fun panTransform(scope: TransformScope, offset: Offset?, factor: Float) {
        if (offset == null) return
        // Adjust offset, so the center is zoomed
        val sizeX = _constraints.value.maxWidth / 2f
        val sizeY = _constraints.value.maxHeight / 2f
        // This is the shift that moves the tapped point toward the centre. For example, a 1000×800
        // area with a tap at (800, 400) and factor 3.6 gives (-83.3, 0), which onTransform then
        // multiplies by the current scale.
        val centeredOffset = (Offset(sizeX, sizeY) - offset) / factor
        var initialOffset = Offset.Zero
        AnimationState(typeConverter = Offset.VectorConverter, initialValue = initialOffset)
            .animateTo(centeredOffset, animationSpec = SpringSpec(stiffness = 200f)) {
                // Only the per-frame delta is sent, because onTransform adds it to the stored
                // offset.
                val panChange = this.value - initialOffset
                scope.transformBy(panChange = panChange)
                initialOffset = value
            }
    }
}
