package cz.dorvezo.softphone.browser.ipc.data

/**
 * Exception thrown when there is no application to open the file.
 *
 * @property mimeType The MIME type of the file.
 */
internal data class NoAppToOpenFileException(
    val mimeType: String,
) : Exception()
