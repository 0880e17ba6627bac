package cz.dorvezo.cloudsoftphone.chime.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of list rows: [topMargin] above every row but the first, [bottomOffset] below every row.
 */
class ListItemDecoration(
    private val topMargin: Int = 0,
    private val bottomOffset: Int = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.top = topMargin
        }
        outRect.bottom = bottomOffset
    }
}
