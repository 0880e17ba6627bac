/*
 * Records where a Spanned's selection starts and ends, together with the flags of both selection
 * spans. The selection can then be removed and later restored on a Spannable.
 */
package cz.dorvezo.commons

import android.text.Selection
import android.text.Spannable
import android.text.Spanned

class SelectionSpanInfo(
    start: Int,
    end: Int,
    private val startFlags: Int,
    private val endFlags: Int,
): SpanInfo(start, end) {
    companion object {
        /**
         * getSpanStart returns -1 when a span is absent, so a missing selection gives negative
         * positions that setTo skips.
         */
        fun createFrom(spanned: Spanned): SelectionSpanInfo {
            return SelectionSpanInfo(
                spanned.getSpanStart(Selection.SELECTION_START),
                spanned.getSpanStart(Selection.SELECTION_END),
                spanned.getSpanFlags(Selection.SELECTION_START),
                spanned.getSpanFlags(Selection.SELECTION_END)
            )
        }

        fun removeFrom(spannable: Spannable) {
            spannable.removeSpan(Selection.SELECTION_START)
            spannable.removeSpan(Selection.SELECTION_END)
        }
    }

    /**
     * True when start equals end, for example 5 and 5, which means a cursor with no selected text.
     */
    fun isCaret(): Boolean = start == end

    override fun setTo(spannable: Spannable) {
        // The selection spans are removed first, so both are set again with the flags that were
        // saved. A missing selection is left removed.
        removeFrom(spannable)

        if (start < 0 || end < 0) return
        spannable.setSpan(Selection.SELECTION_START, start, start, startFlags)
        spannable.setSpan(Selection.SELECTION_END, end, end, endFlags)
    }
}
