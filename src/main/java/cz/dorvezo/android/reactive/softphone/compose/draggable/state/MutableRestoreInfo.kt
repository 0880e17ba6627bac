/*
 * Holds the index of an item being restored and animates its offset from a starting value back to
 * zero. offset combines two separate Float Animatables, one per axis. isAnimationRunning is true
 * while either axis is still moving.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class MutableRestoreInfo : RestoreInfo {

    private var _index by mutableStateOf(null as Int?)
    override val index: Int?
        get() = _index

    private val _offsetX = Animatable(0f)
    private val _offsetY = Animatable(0f)
    override val offset: Offset
        get() = Offset(_offsetX.value, _offsetY.value)

    override val isAnimationRunning: Boolean
        get() = _offsetX.isRunning || _offsetY.isRunning

    override suspend fun runRestoreAnimation(startOffset: Offset) {
        // coroutineScope returns only after both launched axis animations finish, so the caller
        // resumes once the item has fully settled at zero on both axes.
        coroutineScope {
            launch { runRestoreAnimation(_offsetX, startOffset.x) }
            launch { runRestoreAnimation(_offsetY, startOffset.y) }
        }
    }

    // Jumps to the start offset, then springs back to zero.
    private suspend fun runRestoreAnimation(animatable: Animatable<Float, *>, startOffset: Float) {
        animatable.snapTo(startOffset)
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = spring(
                stiffness = Spring.StiffnessMediumLow,
                visibilityThreshold = 1f
            )
        )
    }

    fun updateIndex(index: Int?) {
        _index = index
    }

    /**
     * Only the index is reset here. The two animatables keep their current values, which are zero
     * after a completed restore animation.
     */
    fun clear() {
        _index = null
    }
}
