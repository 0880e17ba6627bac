package cz.dorvezo.util

/**
 * Provides the [FileChooser] of a screen; null where the screen has none.
 */
interface FileChooserOwner {
    val fileChooser: FileChooser?
}
