/*
 * Wraps the Material 3 Checkbox and passes in two colours from an Appearance. The caller owns the
 * checked flag: the box shows only the value passed in and asks onCheckedChange to change it. The
 * two private previews render the fixed checked and unchecked states in light and dark setups.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun AcroCheckBox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    appearance: AcroCheckBoxDefaults.Appearance = AcroCheckBoxDefaults.default(),
    onCheckedChange: (Boolean) -> Unit,
) = Checkbox(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    colors = CheckboxDefaults.colors(
        checkedColor = appearance.selectedBackgroundColor,
        uncheckedColor = appearance.unselectedBorderColor,
    ),
)

@Preview
@Composable
private fun AcroRoundCheckBoxCheckedPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // The callback is empty and checked is a constant, so tapping the preview never changes its
    // state.
    AcroCheckBox(
        checked = true,
        onCheckedChange = { },
    )
}

@Preview
@Composable
private fun AcroRoundCheckBoxUncheckedPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    AcroCheckBox(
        checked = false,
        onCheckedChange = { },
    )
}
