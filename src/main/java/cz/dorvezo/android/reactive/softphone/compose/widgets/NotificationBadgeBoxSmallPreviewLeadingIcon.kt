/*
 * Calls NotificationBadgeBoxSmall with count 12 and 24 dp of outer padding, passing
 * NotificationBadgeIconLeading as its content lambda.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun NotificationBadgeBoxSmallPreviewLeadingIcon() {
    NotificationBadgeBoxSmall(count = 12, modifier = Modifier.padding(24.dp)) { NotificationBadgeIconLeading() }
}
