/*
 * Draws a horizontal divider whose colour is fixed to the theme's onSurfaceVariant. Only the
 * modifier and the thickness can be changed, and the thickness defaults to the Material divider
 * default.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun AcroDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = DividerDefaults.Thickness,
) = HorizontalDivider(
    modifier = modifier,
    thickness = thickness,
    color = AcroTheme.colors.onSurfaceVariant
)
