/*
 * Describes where one laid-out item sits: its index, key, offset and size. viewPort is derived as
 * the rectangle at that offset with that size.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

interface LazyDraggableItemLayoutState {
    val viewPort: Rect
        get() = Rect(
            offset = offset,
            size = size,
        )
    val index: Int
    val key: Any
    val offset: Offset
    val size: Size
}
