package cz.dorvezo.browser

import android.net.Uri

/**
 * Stores [fileName] and uri that is entitled to read the file of [fileName].
 */
data class WebFileData(
    val fileName: String,
    val contentUri: Uri,
)
