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
internal fun BoxScope.NotificationBadgeIconLeading() {
    // Horizontal padding of 4 dp on each side widens the icon's layout by 8 dp and leaves its
    // height unchanged, unlike NotificationBadgeIconBottom.
    Icon(
        imageVector = Icons.Outlined.Mail,
        contentDescription = null,
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}
