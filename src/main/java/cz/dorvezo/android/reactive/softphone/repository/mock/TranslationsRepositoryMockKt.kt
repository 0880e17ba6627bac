package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.ThemeConfiguration

import java.util.Locale

import kotlin.random.Random

/**
 * An internal extension function on [ThemeConfiguration] to get a [Locale].
 *
 * It picks the first locale from the theme's `locales` list. If none are present,
 * it falls back to the system's default locale.
 *
 * @return The [Locale] for translation.
 */
internal fun ThemeConfiguration.getLocale(): Locale = locales.firstOrNull() ?: Locale.getDefault()

/**
 * An internal extension function to format a raw string into a standard UI text format.
 * - Replaces all underscores (`_`) with spaces.
 * - Converts the first character of the resulting string to title case.
 * For example, a key like "lbl_hello_world" becomes "Lbl hello world".
 *
 * @return The formatted translation string.
 */
internal fun String.formatAsTranslation(): String =
    replace("_", " ").replaceFirstChar { it.titlecase(Locale.ROOT) }

/**
 * An internal function to generate a random string of a given length.
 *
 * @param length The desired length of the string.
 * @return A new string composed of random alphanumeric characters.
 */
internal fun generateRandomString(length: Int): String {
    // The pool holds 62 characters: upper case, lower case and digits.
    val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    // When length is zero or negative the range is empty and the result is "". The characters come
    // from the unseeded default Random, so they differ on every call.
    return (1..length)
        .map { allowedChars[Random.nextInt(allowedChars.size)] }
        .joinToString("")
}
