/*
 * Holds the debug menu's state, currently just whether translations mode is on.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.data

data class DebugPreferencesMenuModel(
    val translationsModeEnabled: Boolean = false,
)
