package cz.dorvezo.android.reactive.softphone.mappers

import android.net.Uri

import cz.dorvezo.commons.nullIfEmpty

/** Parses the string as [Uri], or returns null when the string is null or empty. See [android.net.Uri.parse] for details */
internal fun String?.toUri(): Uri? {
    val uri = this?.nullIfEmpty()

    return when {
        uri.isNullOrEmpty() -> {
            null
        }

        else -> {
            // Uri.parse does not validate, so malformed text still yields a Uri.
            Uri.parse(uri)
        }
    }
}
