/*
 * Calls NotificationBadgeMedium with a fixed count of 12 and no other arguments.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable

@Composable
private fun NotificationBadgeMediumPreview() {
    NotificationBadgeMedium(count = 12)
}
