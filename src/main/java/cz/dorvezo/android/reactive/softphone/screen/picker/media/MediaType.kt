package cz.dorvezo.android.reactive.softphone.screen.picker.media

/**
 * Mime types to show in the file/media picker.
 */
sealed interface MediaType {
    /**
     * Return the underlying mime type value.
     */
    val mimeType: String

    /**
     * Open so the wildcard objects below extend it; any other mime string can be wrapped directly.
     */
    open class Mime(override val mimeType: String) : MediaType

    data object All : Mime("*/*")

    data object Image : Mime("image/*")

    data object Video : Mime("video/*")

    data object Audio : Mime("audio/*")
}
