/*
 * Draws the outlined Mail icon in a BoxScope with no content description, so accessibility
 * services get no label for it.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mail
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxScope.NotificationBadgeIconBottom() {
    // Vertical-only padding adds 8 dp above and below, making the icon 16 dp taller than
    // NotificationBadgeIconContent but equally wide.
    Icon(
        imageVector = Icons.Outlined.Mail,
        contentDescription = null,
        modifier = Modifier.padding(vertical = 8.dp),
    )
}
