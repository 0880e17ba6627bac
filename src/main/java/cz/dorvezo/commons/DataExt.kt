/*
 * Helpers for rewriting a URI into scheme-plus-"//" form, mapping an Optional while dropping null
 * results, and hashing a string to a Long.
 */
package cz.dorvezo.commons

import android.net.Uri
import cz.dorvezo.commons.util.HashUtil
import java.util.Optional

fun convertToRFC2396(uri: Uri): Optional<Uri> = uri.let { uri ->
    val uriString = uri.toString()
    val scheme = uri.scheme
    if (scheme == null) {
        if (uriString.startsWith("://")) Optional.of(uri)
        else if (uriString.startsWith("//")) Optional.of(Uri.parse(":$uriString"))
        else Optional.of(Uri.parse("://$uriString"))
    } else if (!uriString.startsWith("//", scheme.length + 1)) {
        val rest = uriString.substring(scheme.length + 1)
        Optional.of(Uri.parse("$scheme://$rest"))
    } else Optional.of(uri)
}

fun <T, R : Any> Optional<T>.mapNonNull(mapper: (T) -> R?): Optional<R> =
    map(mapper).flatMap { value -> value?.let { Optional.of(it) } ?: Optional.empty<R>() }

/**
 * Signed bytes are folded as 31 * acc + byte, and Long overflow wraps silently.
 */
@Suppress("SpellCheckingInspection")
fun String.digestSHA1ToLong(): Long = HashUtil.getDigest(HashUtil.Algorithm.SHA1).digest(toByteArray()).fold(0L) { acc, byte -> 31 * acc + byte }
