package cz.dorvezo.commons

import java.util.Locale

/**
 * Parses a (potentially comma-separated) list of language tags and return the list of locales
 * described by the tags.
 *
 * Example: "cs-CZ, cs, en-US, en"
 */
fun parseLocaleFromLanguageTags(languageTags: String): List<Locale> {
    // Blank entries are skipped. "cs-CZ, , en" gives two locales, and an empty string gives an
    // empty list.
    return languageTags.split(",")
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .map { Locale.forLanguageTag(it) }
}

/**
 * Returns the display name of the locale in its own language, with the first character
 * uppercased using the locale's rules.
 */
fun Locale.getCapitalizedDisplayName(): String {
    val displayName = getDisplayName(this)
    // A one-character name is uppercased whole, and an empty name is returned as is.
    if (displayName.length <= 1) {
        return displayName.uppercase(this)
    }
    // Example: a display name "français" becomes "Français".
    return displayName.takeIf { it.isNotEmpty() }
        ?.replaceFirstChar { it.uppercase(this) }
        ?: displayName
}
