/*
 * Shows the fixed word "Content" as Text inside a BoxScope, padded 6 dp on every side, so it takes
 * 12 dp more each way.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxScope.NotificationBadgeTextContent() {
    Text(
        modifier = Modifier.padding(6.dp),
        text = "Content",
    )
}
