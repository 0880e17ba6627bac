package cz.dorvezo.android.reactive.softphone.compose.draggable.state

import androidx.compose.ui.geometry.Offset

/**
 * Used for implementing the restore item position animation.
 */
interface RestoreInfo {
    val index: Int?
    val offset: Offset
    val isAnimationRunning: Boolean

    /**
     * Starts from startOffset; being suspend, it must be called from a coroutine.
     */
    suspend fun runRestoreAnimation(startOffset: Offset)
}
