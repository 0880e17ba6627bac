/*
 * Draws a count badge in the theme's error color, either on its own or attached to wrapped
 * content. The public functions pick a typography size and pass it to the private bases. The box
 * variant attaches the badge through BadgedBox only for positive counts and otherwise renders the
 * content in a plain Box. The base itself emits nothing for counts below 1 and caps the text at
 * "999+". The previews, run through PreviewLightDark setups, show the small, medium, large-number
 * and icon placements.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * Standalone badge with bodyMedium text; a count of 0 or less renders nothing, so callers need no
 * check of their own.
 */
@Composable
fun NotificationBadgeMedium(
    count: Int,
    modifier: Modifier = Modifier,
) = NotificationBadgeBase(count, MaterialTheme.typography.bodyMedium, modifier)

/**
 * Wraps content and places a bodySmall badge in BadgedBox's badge slot when count is positive.
 */
@Composable
fun NotificationBadgeBoxSmall(
    count: Int,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) = NotificationBadgeBoxBase(count, MaterialTheme.typography.bodySmall, modifier, content)

@Composable
private fun NotificationBadgeBoxBase(
    count: Int,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Zero or negative counts skip BadgedBox, but the content is still rendered inside a Box with
    // the same modifier.
    if (count > 0) {
        BadgedBox(badge = {
            NotificationBadgeBase(count, textStyle)
        }, modifier = modifier, content = content)
    } else {
        Box(modifier = modifier) {
            content()
        }
    }
}

@Composable
private fun NotificationBadgeBase(
    count: Int,
    textStyle: TextStyle,
    modifier: Modifier = Modifier
) {
    // This guard repeats the box check because NotificationBadgeMedium and the icon previews call
    // this function directly; a count of 0 or -5 emits no Badge at all.
    if (count < 1)
        return

    Badge(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.error,
    ) {
        // The cap keeps the badge width bounded: 999 shows "999", while 1000 or more shows "999+".
        val text = if (count > 999) {
            "999+"
        } else {
            count.toString()
        }

        // The onError color is paired with the error container color set on the Badge.
        Text(
            text, color = MaterialTheme.colorScheme.onError, fontWeight = FontWeight.Bold, style = textStyle
        )
    }
}

@Composable
@Preview(name = "Notification Badge - Box Small")
private fun NotificationBadgeBoxSmallPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    Text("Placeholder", Modifier.padding(10.dp))
    // A count of 3 is drawn beside an unbadged placeholder so the two can be compared.
    NotificationBadgeBoxSmall(3) {
        Text("Placeholder", Modifier.padding(10.dp))
    }
}

@Composable
@Preview(name = "Notification Badge - Medium")
private fun NotificationBadgeMediumPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    NotificationBadgeMedium(3)
}

@Composable
@Preview(name = "Notification Badge - Medium number")
private fun NotificationBadgeLargeNumberPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    // 1000 is the smallest count that shows the "999+" text.
    NotificationBadgeMedium(1000)
}

@Composable
@Preview(name = "Notification Badge - Icon")
private fun NotificationBadgeIconPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    BadgedBox(badge = {
        NotificationBadgeBase(count = 1, textStyle = MaterialTheme.typography.bodySmall)
    }) {
        Icon(Icons.Default.Call, contentDescription = null)
    }
}

@Composable
@Preview(name = "Notification Badge - Icon horizontal padding")
private fun NotificationBadgeIconHorizontalPaddingPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    BadgedBox(badge = {
        NotificationBadgeBase(count = 1000, textStyle = MaterialTheme.typography.bodySmall)
    }) {
        Icon(Icons.Default.Call, contentDescription = null)
    }
}

@Composable
@Preview(name = "Notification Badge - Icon vertical padding")
private fun NotificationBadgeVerticalPaddingIconPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    BadgedBox(badge = {
        NotificationBadgeBase(count = 1000, textStyle = MaterialTheme.typography.bodySmall, modifier = Modifier.offset(y = 8.dp, x = (-8).dp))
    }) {
        Icon(Icons.Default.Call, contentDescription = null, modifier = Modifier.offset(y = 8.dp))
    }
}
