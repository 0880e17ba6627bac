/*
 * Calls NotificationBadgeBoxSmall with count 1 and 24 dp of outer padding, passing
 * NotificationBadgeTextContent as its content lambda.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun NotificationBadgeBoxSmallPreviewCount1() {
    NotificationBadgeBoxSmall(count = 1, modifier = Modifier.padding(24.dp)) { NotificationBadgeTextContent() }
}
