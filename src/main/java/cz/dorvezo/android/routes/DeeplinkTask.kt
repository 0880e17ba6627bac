package cz.dorvezo.android.routes

import android.net.Uri

/**
 * Task carrying a deep link.
 *
 * @param data The deep link [Uri]
 */
data class DeeplinkTask(override val data: Uri) : AndroidTask
