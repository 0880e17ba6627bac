/*
 * Selection limit for the picker: Single allows one item, and Multiple defaults to Int.MAX_VALUE.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

/**
 * Mode for the media picker.
 */
sealed interface PickMode {
    val maxCount: Int

    data object Single : PickMode {
        override val maxCount = 1
    }

    class Multiple(override val maxCount: Int = Int.MAX_VALUE) : PickMode
}
