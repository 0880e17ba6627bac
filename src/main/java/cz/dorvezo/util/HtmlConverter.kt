/*
 * Converts HTML to styled text in compact mode, then replaces each bullet span it finds with one
 * of gap width Units.dp(8f) over the same range.
 */
package cz.dorvezo.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import androidx.core.text.HtmlCompat

object HtmlConverter {

    fun fromHtml(html: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(
            HtmlCompat.fromHtml(
                html,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        )

        ssb.getSpans(0, html.length, BulletSpan::class.java).forEach {
            val start = ssb.getSpanStart(it)
            val end = ssb.getSpanEnd(it)
            // Start and end are read first because a removed span no longer reports its positions.
            ssb.removeSpan(it)

            ssb.setSpan(BulletSpan(Units.dp(8f)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }
}
