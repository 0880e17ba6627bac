/*
 * AcroSwitch draws a Material 3 Switch. It takes its four checked and unchecked thumb and track
 * colors from an AcroSwitchDefaults.Appearance, and it can show a drawable inside the thumb while
 * the switch is on. The previews below cover seven combinations of checked, enabled and icon. Each
 * preview remembers its own checked flag and writes back whatever onCheckedChange reports, so
 * tapping it toggles the switch.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * Stateless: the switch shows only the checked value passed in, and onCheckedChange reports the
 * requested new value, so the switch moves only after the caller updates checked.
 */
@Composable
fun AcroSwitch(
    checked: Boolean,
    modifier: Modifier = Modifier,
    appearance: AcroSwitchDefaults.Appearance = AcroSwitchDefaults.secondary(),
    enabled: Boolean = true,
    @DrawableRes
    icon: Int? = null,
    onCheckedChange: ((Boolean) -> Unit)
) {
    // Colors start from SwitchDefaults.colors() and only the four checked and unchecked thumb and
    // track colors are replaced, so disabled, border and icon colors stay at the Material
    // defaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,

        thumbContent = if (checked && icon != null) {
            {
                // Thumb content exists only when checked is true and icon is non-null; an icon id
                // with checked false gives a null thumbContent, so the thumb is empty. The null
                // contentDescription marks the icon as decorative, and the 4dp padding insets it
                // inside the thumb.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp),
                    tint = appearance.iconTint,
                )
            }
        } else null,

        enabled = enabled,
        colors = SwitchDefaults.colors().copy(
            checkedThumbColor = appearance.thumbCheckedColor,
            checkedTrackColor = appearance.checkedTrackColor,
            uncheckedThumbColor = appearance.thumbUncheckedColor,
            uncheckedTrackColor = appearance.uncheckedTrackColor,
        )
    )
}

@Preview
@Composable
fun UncheckedSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    // remember keeps the flag across recompositions, so the toggle written by onCheckedChange
    // survives the redraw.
    var checked by remember { mutableStateOf(false) }
    AcroSwitch(
        checked = checked,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun CheckedSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(true) }
    AcroSwitch(
        checked = checked,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun UncheckedDisabledSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(false) }
    // With enabled false, the unreplaced Material disabled colors apply.
    AcroSwitch(
        checked = checked,
        enabled = false,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun CheckedDisabledSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(true) }
    AcroSwitch(
        checked = checked,
        enabled = false,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun UncheckedIconSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(false) }
    // The icon id is set, but checked starts false, so no thumb content is drawn until toggled on.
    AcroSwitch(
        checked = checked,
        icon = R.drawable.ic_check_18,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun CheckedIconSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(true) }
    AcroSwitch(
        checked = checked,
        icon = R.drawable.ic_check_18,
        onCheckedChange = { checked = it }
    )
}

@Preview
@Composable
fun CheckedIconDisabledSwitchPreview(
    @PreviewParameter(PreviewLightDark::class)
    scope: PreviewSetup.() -> Unit
) = preview(scope) {
    var checked by remember { mutableStateOf(true) }
    // The icon is still tinted with appearance.iconTint here, because that tint is set on Icon
    // directly and does not go through the switch colors.
    AcroSwitch(
        checked = checked,
        icon = R.drawable.ic_check_18,
        enabled = false,
        onCheckedChange = { checked = it }
    )
}
