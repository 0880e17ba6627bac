package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.ui.R

/**
 * Fixed placeholder text. It stays on one line and ends in an ellipsis, so a long title is cut off
 * instead of wrapping.
 */
@Composable
private fun AppBarTitleText(
) {
    Text(
        text = "App bar title",
        style = MaterialTheme.typography.titleLarge,
        color = AcroTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

/**
 * The click handler does nothing. This button only displays the back arrow.
 */
@Composable
private fun ArrowBackIconButton() =
    IconButton(
        onClick = {},
        content = { ArrowBackIcon() }
    )

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
@Composable
private fun ArrowBackIcon() =
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = null
    )
