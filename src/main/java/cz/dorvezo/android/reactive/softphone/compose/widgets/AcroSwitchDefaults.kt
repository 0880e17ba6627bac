/*
 * Builds two colour sets for a switch from AcroTheme.colors while composing, each bundled into one
 * Appearance value. primary and secondary share the unchecked track and both thumb colours. They
 * differ only in the checked track colour and the icon tint.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

object AcroSwitchDefaults {
    @Composable
    fun primary() = Appearance(
        checkedTrackColor = AcroTheme.colors.onPrimary,
        uncheckedTrackColor = AcroTheme.colors.onSurfaceVariant,
        thumbCheckedColor = AcroTheme.colors.constantWhite,
        thumbUncheckedColor = AcroTheme.colors.tertiaryContainer,
        iconTint = AcroTheme.colors.onPrimary
    )

    @Composable
    fun secondary() = Appearance(
        checkedTrackColor = AcroTheme.colors.onSecondary,
        uncheckedTrackColor = AcroTheme.colors.onSurfaceVariant,
        thumbCheckedColor = AcroTheme.colors.constantWhite,
        thumbUncheckedColor = AcroTheme.colors.tertiaryContainer,
        iconTint = AcroTheme.colors.onSecondaryContainer
    )

    /**
     * A data class, so two Appearance values holding the same five colours compare equal.
     */
    data class Appearance(
        val checkedTrackColor: Color,
        val uncheckedTrackColor: Color,
        val thumbCheckedColor: Color,
        val thumbUncheckedColor: Color,
        val iconTint: Color
    )
}
