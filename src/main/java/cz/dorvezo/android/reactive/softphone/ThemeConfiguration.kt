/*
 * Theme input for the providers: a dark-mode flag and an ordered locale list, compared
 * structurally as a data class.
 */
package cz.dorvezo.android.reactive.softphone

import java.util.Locale

data class ThemeConfiguration(
    val isDarkTheme: Boolean,
    val locales: List<Locale>,
)
