/*
 * Draws a small status glyph for one capability check. While the check runs it shows a spinning
 * progress indicator. For every other state, three private mappers pick the drawable, the spoken
 * description and the tint, each with an exhaustive `when` over `CheckStatus`. The glyph fills the
 * padded box, so every state takes the same space in a row of checks.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTextKeyDataExt
import cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel.CheckStatus
import cz.dorvezo.android.reactive.ui.R

@Composable
fun CapabilityCheckIcon(status: CheckStatus) {
    // A 24dp box with 2dp padding on each side leaves a 20dp area, which each child fills with
    // `fillMaxSize`, so the spinner and the icons line up.
    Box(
        modifier = Modifier
            .size(24.dp)
            .padding(2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        when (status) {
            // The in-progress state has no drawable, so it is matched before `getIcon` is
            // consulted. The 4dp stroke is drawn inside the 20dp area.
            CheckStatus.InProgress -> CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                strokeWidth = 4.dp
            )

            else -> getIcon(status)?.let { id ->
                Icon(
                    painter = painterResource(id = id),
                    contentDescription = getContentDescription(status).rememberStringTextKeyDataExt(),
                    modifier = Modifier.fillMaxSize(),
                    tint = getIconTint(status)
                )
            }
        }
    }
}

/**
 * Returns null only for `InProgress`. The caller's `?.let` then draws nothing, so a null here
 * means an empty box rather than a crash.
 */
@DrawableRes
private fun getIcon(status: CheckStatus): Int? = when (status) {
    CheckStatus.InProgress -> null
    CheckStatus.Initial -> R.drawable.ic_circle_filled
    CheckStatus.Success -> R.drawable.ic_check
    CheckStatus.Failure -> R.drawable.ic_error_image
    CheckStatus.Unknown -> R.drawable.ic_help
}

/**
 * Each status maps to a translation key, which the caller resolves to the icon's accessibility
 * text.
 */
private fun getContentDescription(status: CheckStatus) = when (status) {
    CheckStatus.InProgress -> TextKey.active
    CheckStatus.Initial -> TextKey.idle
    CheckStatus.Success -> TextKey.success
    CheckStatus.Failure -> TextKey.error
    CheckStatus.Unknown -> TextKey.unknown
}

// Only the idle state is tinted; the other icons keep their own colours.
@Composable
private fun getIconTint(status: CheckStatus) = if (status == CheckStatus.Initial)
    /**
     * `Color.Unspecified` tells `Icon` to apply no tint.
     */
    AcroTheme.colors.onSurfaceVariant
else
    Color.Unspecified

@Composable
internal fun CapabilityCheckIconPreview() = preview {
    Column {
        // The preview iterates `entries`, so any status added to the enum shows up automatically,
        // each beside its enum name.
        CheckStatus.entries.forEach { status ->
            Row(horizontalArrangement = spacedBy(AcroTheme.dimensions.gapMediumPlus)) {
                CapabilityCheckIcon(status)
                Text(status.name)
            }
        }
    }
}
