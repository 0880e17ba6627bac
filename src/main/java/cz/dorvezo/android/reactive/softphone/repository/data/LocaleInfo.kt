package cz.dorvezo.android.reactive.softphone.repository.data

/**
 * Wraps a single language tag string for locale selection.
 */
data class LocaleInfo(val languageTag: String)
