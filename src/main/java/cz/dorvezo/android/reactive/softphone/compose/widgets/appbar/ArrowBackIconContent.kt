/*
 * Renders a single filled back-arrow icon, with no parameters or state of its own.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Back arrow icon.
 */
@Composable
private fun ArrowBackIconContent() {
    // The auto-mirrored variant flips horizontally in right-to-left layouts.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Localized description"
    )
}
