/*
 * Draws the outlined Mail icon with no padding and a null content description; the BoxScope
 * receiver means it can only be called inside a Box.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mail
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun BoxScope.NotificationBadgeIconContent() {
    Icon(imageVector = Icons.Outlined.Mail, contentDescription = null)
}
