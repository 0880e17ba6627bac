/*
 * Holds an avatar's optional image descriptor and display name, both absent by default.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor

data class AvatarIconState(
    val image: ImageDescriptor? = null,
    val name: String? = null,
)
