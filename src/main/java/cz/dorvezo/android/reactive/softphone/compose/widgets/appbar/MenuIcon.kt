/*
 * Private composable that shows the filled Material menu icon, with a fixed string as its
 * accessibility content description.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun MenuIcon() {
    Icon(
        imageVector = Icons.Filled.Menu,
        contentDescription = "Localized description",
    )
}
