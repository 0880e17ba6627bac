/*
 * Serializable navigation route with an optional item index and nested contact import data, both
 * defaulting to null.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class EditQuickDial(
    val itemIndex: Int? = null,
    val prefill: Import? = null,
) : Routes {
    @Serializable
    data class Import(
        val contactId: String,
        val contactSourceId: String,
        val uri: String,
    )
}
