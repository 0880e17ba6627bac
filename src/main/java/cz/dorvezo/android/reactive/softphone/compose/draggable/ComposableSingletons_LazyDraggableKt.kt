/*
 * Holds six shared composable lambdas for the draggable lazy layouts. Two draw the drag-handle
 * icon, and four render a preview item in list or grid item scopes. The item lambdas take a
 * LazyDraggableItemState and pass its item, dragModifier and dragGestures straight to
 * PreviewItemRow or PreviewItemColumn, so the caller decides how dragging is wired.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import cz.dorvezo.android.reactive.ui.R

internal object ComposableSingletons_LazyDraggableKt {
    /**
     * Draws the drag-handle icon with a null content description, so accessibility services skip
     * it; the lambda at 19 is the same.
     */
    internal val `lambda-1247820140`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_drag_handle),
            contentDescription = null,
        )
    }

    internal val `lambda-417182112`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_drag_handle),
            contentDescription = null,
        )
    }

    /**
     * Renders the item as a row inside a lazy list; the next lambda uses the column layout in the
     * same list scope.
     */
    internal val `lambda-145391592`: @Composable LazyItemScope.(LazyDraggableItemState<PreviewItemUiState>) -> Unit =
        { itemState ->
            PreviewItemRow(itemState.item, itemState.dragModifier, itemState.dragGestures)
        }

    internal val `lambda-1584335066`: @Composable LazyItemScope.(LazyDraggableItemState<PreviewItemUiState>) -> Unit =
        { itemState ->
            PreviewItemColumn(itemState.item, itemState.dragModifier, itemState.dragGestures)
        }

    /**
     * Grid-scope variant: it renders the column layout from a LazyGridItemScope, and the lambda at
     * 41 is the same.
     */
    internal val `lambda-1412970470`: @Composable LazyGridItemScope.(LazyDraggableItemState<PreviewItemUiState>) -> Unit =
        { itemState ->
            PreviewItemColumn(itemState.item, itemState.dragModifier, itemState.dragGestures)
        }

    internal val `lambda-1971388134`: @Composable LazyGridItemScope.(LazyDraggableItemState<PreviewItemUiState>) -> Unit =
        { itemState ->
            PreviewItemColumn(itemState.item, itemState.dragModifier, itemState.dragGestures)
        }
}
