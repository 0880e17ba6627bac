package cz.dorvezo.commons

import android.text.Spannable

/**
 * A span range that can be attached again to a spannable.
 */
abstract class SpanInfo(val start: Int, val end: Int) {
    abstract fun setTo(spannable: Spannable)
}
