/*
 * Adds small String, Spanned and InputStream helpers: turning an empty string into null, splitting
 * at the last occurrence of a separator, title-casing the first letter, listing and reapplying
 * spans, and Base64 encoding a whole stream.
 */
package cz.dorvezo.commons

import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import java.io.InputStream
import java.util.Locale

fun String.nullIfEmpty(): String? = if(TextUtils.isEmpty(this)) null else this

val Spanned.selectionSpan get() = SelectionSpanInfo.createFrom(this)
fun Spanned.getSpans(type: Class<Any>): List<SpanInfo> = getSpans(0, length, type).map { GenericSpanInfo.createFrom(this, it) }
val Spanned.allSpans: List<SpanInfo> get() = getSpans(Any::class.java)

fun Spannable.setSpans(spans: List<SpanInfo>) {
    spans.forEach {
        it.setTo(this)
    }
}

/**
 * Splitting "a.b.c" at "." gives ["a.b", "c"]; with no match, the result holds only the original
 * string.
 */
fun String.splitByLast(s: String) = lastIndexOf(s).let {
    if(it < 0) arrayOf(this)
    else arrayOf(substring(0, it), substring(it + s.length))
}

fun String.splitByLast(ch: Char) = splitByLast(ch.toString())

fun String.capitalize(locale: Locale = Locale.getDefault()): String {
    return if (isNotEmpty()) {
        val firstChar = get(0)
        (if (firstChar.isLowerCase()) firstChar.titlecase(locale) else firstChar.toString()) +
                substring(1)
    } else {
        this
    }
}

/**
 * Reads the stream fully and closes it through use, even if encoding throws.
 */
fun InputStream.encodeAsString(encoderFlag: Int = Base64.NO_WRAP) = use {
    val buffer = it.readBytes()
    Base64.encodeToString(buffer, encoderFlag)
}
