/*
 * Pairs the current focused id with the previous one, and either may be null.
 */
package cz.dorvezo.cloudsoftphone.chime.data

data class AudioFocusInfo(
    val focusedId: String?,
    val previousFocusedId: String?
)
