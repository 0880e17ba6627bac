package cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * An icon checkbox whose [checked] state is represented using an icon ([icon]) and the
 * [checkedContentDescription] and [unCheckedContentDescription] respectively.
 *
 * This widget should be used when it is infeasible to use the standard checkbox.
 *
 * @param checked State of the checkbox
 * @param icon Drawable resource of the icon shown inside the checkbox.
 * @param unCheckedContentDescription An optional content description of the icon when not
 * [checked].
 * @param checkedContentDescription An optional content description of the icon when
 * [checked].
 * @param modifier [Modifier] applied to the checkbox.
 * @param appearance [AcroIconCheckboxDefaults.Appearance] which describes the appearance of the icon checkbox.
 * @param onCheckedChange Callback to be invoked to update the value of [checked].
 */
@Composable
fun AcroIconCheckbox(
    checked: Boolean,
    @DrawableRes icon: Int,
    unCheckedContentDescription: String?,
    checkedContentDescription: String?,
    modifier: Modifier = Modifier,
    appearance: AcroIconCheckboxDefaults.Appearance = AcroIconCheckboxDefaults.default(),
    onCheckedChange: () -> Unit,
) {
    // The clip comes first so that both the background and the click ripple stay inside the
    // circle. Moving it after them would draw them as a square. Clicking only reports the tap: the
    // caller must flip checked, or nothing changes on screen.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .then(
                if (checked)
                    Modifier.background(appearance.selectedBackgroundColor)
                else
                    Modifier.background(appearance.unselectedBackgroundColor)
            )
            .clickable(onClick = onCheckedChange),
        contentAlignment = Alignment.Center
    ) {
        // The padding sets the circle's size at the icon size plus 6dp on each side.
        Icon(
            painter = painterResource(icon),
            contentDescription = if (checked) {
                // Only the content description tells accessibility services the current state,
                // because the Box declares no checkbox role. A null description leaves the icon
                // with no label.
                checkedContentDescription
            } else {
                unCheckedContentDescription
            },
            modifier = Modifier.padding(6.dp),
            tint = if (checked) {
                // Background and tint both switch on checked, so the appearance's selected and
                // unselected pairs should contrast with each other.
                appearance.selectedIconColor
            } else {
                appearance.unselectedIconColor
            }
        )
    }
}

/**
 * Renders once for each setup that PreviewLightDark supplies.
 */
@Preview
@Composable
private fun AcroIconCheckboxCheckedPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) = setup.preview {
    // The empty descriptions and no-op callback are enough here, because the preview is never
    // toggled.
    AcroIconCheckbox(
        checked = true,
        icon = android.R.drawable.ic_menu_send,
        unCheckedContentDescription = "",
        checkedContentDescription = "",
        appearance = AcroIconCheckboxDefaults.default(),
        onCheckedChange = { }
    )
}

@Preview
@Composable
private fun AcroIconCheckboxUncheckedPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AcroIconCheckbox(
        checked = false,
        icon = android.R.drawable.ic_menu_send,
        unCheckedContentDescription = "",
        checkedContentDescription = "",
        appearance = AcroIconCheckboxDefaults.default(),
        onCheckedChange = { }
    )
}

/**
 * Same checked/unchecked pair as above, using a different drawable.
 */
@Preview
@Composable
private fun AcroIconCheckboxInvertedCheckedPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AcroIconCheckbox(
        checked = true,
        icon = android.R.drawable.checkbox_on_background,
        unCheckedContentDescription = "",
        checkedContentDescription = "",
        appearance = AcroIconCheckboxDefaults.default(),
        onCheckedChange = { }
    )
}

@Preview
@Composable
private fun AcroIconCheckboxInvertedUncheckedPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) = setup.preview {
    AcroIconCheckbox(
        checked = false,
        icon = android.R.drawable.checkbox_on_background,
        unCheckedContentDescription = "",
        checkedContentDescription = "",
        appearance = AcroIconCheckboxDefaults.default(),
        onCheckedChange = { }
    )
}
