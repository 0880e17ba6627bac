/*
 * Renders a pill-shaped chip showing an avatar, a one-line label and, optionally, a close icon,
 * with colours switched by the selection flag. AvatarChip picks its container and content colours
 * from the appearance, then lays out AvatarIcon, Text and the close Icon in a Row. The private
 * clickableWhenPresent extension adds click handling to the chip and to the close icon only when
 * their callbacks are non-null. Each preview renders one variant through the PreviewLightDark
 * parameter provider.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewImage
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.ui.R

@Composable
fun AvatarChip(
    label: String,
    modifier: Modifier = Modifier,
    appearance: AvatarChipDefaults.Appearance = AvatarChipDefaults.appearance(),
    state: AvatarIconState = AvatarIconState(),
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    onRemove: (() -> Unit)? = null,
) {
    // With selected true, both the background and the label/icon tint come from the selected
    // colour pair; otherwise the regular pair is used.
    val containerColor = if (selected) appearance.selectedContainerColor else appearance.containerColor
    val contentColor = if (selected) appearance.selectedContentColor else appearance.contentColor
    // Order matters: clip comes before background and clickable so the fill and the press ripple
    // stay inside the circle shape. Padding comes after clickable, so the padded edges still count
    // as part of the tap target. The end padding is END_PADDING when a close icon is shown and
    // LABEL_SPACING otherwise.
    Row(modifier = modifier
            .height(AvatarChipDefaults.HEIGHT)
            .clip(CircleShape)
            .background(containerColor)
            .clickableWhenPresent(onClick)
            .padding(
                start = AvatarChipDefaults.AVATAR_PADDING,
                end = if (onRemove != null) AvatarChipDefaults.END_PADDING else AvatarChipDefaults.LABEL_SPACING,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AvatarIcon(state = state,
            appearance = appearance.avatarAppearance,
            modifier = Modifier.size(AvatarChipDefaults.AVATAR_SIZE),
        )
        // weight(1f, fill = false) lets the label shrink under a width limit, so the close icon
        // stays visible, but does not stretch a short label. Overflow is cut to one ellipsised
        // line. Its own horizontal LABEL_SPACING adds to the Row's end padding.
        Text(text = label,
            modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(horizontal = AvatarChipDefaults.LABEL_SPACING),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = appearance.labelStyle,
            color = contentColor,
        )
        if (onRemove != null) {
            // This icon has its own clickable inside the chip's clickable, so a tap on it is
            // handled by onRemove rather than onClick. Clipping first keeps its ripple circular.
            Icon(painter = painterResource(R.drawable.ic_close),
                contentDescription = rememberString(TextKey.close),
                modifier = Modifier
                        .size(AvatarChipDefaults.REMOVE_ICON_SIZE)
                        .clip(CircleShape)
                        .clickableWhenPresent(onRemove),
                tint = contentColor
            )
        }
    }
}

/**
 * When the callback is null, the receiver is returned unchanged, so no click handling or ripple is
 * added.
 */
private fun Modifier.clickableWhenPresent(onClick: (() -> Unit)?): Modifier {
    if (onClick == null) return this
    return clickable(onClick = onClick)
}

@Preview
@Composable
private fun AvatarChipInitialsPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AvatarChip(label = "John Doe")
}

@Preview
@Composable
private fun AvatarChipImagePreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AvatarChip(
        label = "Jane Smith",
        state = AvatarIconState(image = previewImage(LocalContext.current)),
    )
}

@Preview
@Composable
private fun AvatarChipSelectedPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AvatarChip(label = "Selected", selected = true)
}

@Preview
@Composable
private fun AvatarChipWithoutRemovePreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    // Passing null matches the default, so no close icon is drawn and the end padding falls back
    // to LABEL_SPACING.
    AvatarChip(label = "John Doe", onRemove = null)
}

@Preview
@Composable
private fun AvatarChipClickablePreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AvatarChip(label = "Jane Smith", onClick = {}, onRemove = {})
}

@Preview
@Composable
private fun AvatarChipLongLabelPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    // The 160 dp cap is narrower than the label needs, so the weighted Text is squeezed and its
    // text ends in an ellipsis.
    AvatarChip(label = "Very long contact name here",
        modifier = Modifier.widthIn(max = 160.dp),
    )
}
