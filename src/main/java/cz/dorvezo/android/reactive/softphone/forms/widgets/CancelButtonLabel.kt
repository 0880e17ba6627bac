/*
 * Builds the label for a cancel button: the translated cancel text in the theme's onPrimary color
 * at 16sp, usable only inside a RowScope such as a button's content.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString

@Composable
internal fun RowScope.CancelButtonLabel() {
    Text(
        text = rememberString(TextKey.cancel),
        color = AcroTheme.colors.onPrimary,
        fontSize = 16.sp,
    )
}
