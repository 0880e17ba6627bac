/*
 * Renders one row of a draggable reorder list. It is a surface that carries the drag modifier and
 * lifts its shadow while the row is dragged. Inside, an Item receives drag gestures only for
 * Option entries, and other entries get null.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.draggable.LazyDraggableItemState
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ReorderViewModel

@Composable
internal fun LazyItemScope.ReorderWidgetItemContent(
    itemState: LazyDraggableItemState<ReorderViewModel.ReorderItem>
) {
    // The elevation animates between 0dp and 4dp, so the shadow eases in and out instead of
    // jumping when a drag starts or ends.
    Surface(
        shadowElevation = animateDpAsState(if (itemState.isDragging) 4.dp else 0.dp, label = "").value,
        color = AcroTheme.colors.background,
        modifier = Modifier.then(itemState.dragModifier),
    ) {
        Item(
            item = itemState.item,
            gestures = if (itemState.item is ReorderViewModel.ReorderItem.Option) itemState.dragGestures else null,
        )
    }
}
