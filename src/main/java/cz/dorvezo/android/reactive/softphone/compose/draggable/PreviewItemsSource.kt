package cz.dorvezo.android.reactive.softphone.compose.draggable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Preview state. [moveEvents] carries the latest reported move as a `(from, to)` pair of indices.
 *
 * A StateFlow conflates repeats of the same value, so the same move reported twice in a row
 * is seen only once.
 */
internal class PreviewItemsSource(
    val items: List<PreviewItemUiState>,
    private val moveEvents: MutableStateFlow<Pair<Int, Int>>,
) {
    fun reportMove(
        from: Int,
        to: Int
    ) {
        // This replaces the held value, so a collector that falls behind sees the latest move and
        // may miss earlier ones.
        moveEvents.update { from to to }
    }
}
