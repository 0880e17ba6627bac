package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/** Source authentication route for Google or Office 365, with the URL to open and whether to show an alert. */ @Serializable sealed
/**
 * Encoded values carry each subclass's qualified name, so renaming or moving Google or Office365
 * changes them.
 */
interface SourceAuth : Routes {
val url: String
val showAlert: Boolean
@Serializable data class Google(override val url: String, override val showAlert: Boolean) : SourceAuth
@Serializable data class Office365(override val url: String, override val showAlert: Boolean) : SourceAuth }
