/*
 * Records where a span object sits in a Spanned (start, end and flags) so that setTo can attach
 * the same object to a Spannable at that recorded place later.
 */
package cz.dorvezo.commons

import android.text.Spannable
import android.text.Spanned

class GenericSpanInfo(private val tag: Any, start: Int, end: Int, private val flags: Int) : SpanInfo(start, end) {
    override fun setTo(spannable: Spannable) {
        spannable.removeSpan(tag)
        spannable.setSpan(tag, start, end, flags)
    }

    companion object {
        fun createFrom(spanned: Spanned, tag: Any): GenericSpanInfo {
            // If tag is not attached to spanned, start and end come back as -1 and flags as 0.
            val start = spanned.getSpanStart(tag)
            val end = spanned.getSpanEnd(tag)
            val flags = spanned.getSpanFlags(tag)
            return GenericSpanInfo(tag, start, end, flags)
        }
    }
}
