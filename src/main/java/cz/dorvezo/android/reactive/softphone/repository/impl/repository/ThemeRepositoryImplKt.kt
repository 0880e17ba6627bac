/*
 * Derives a full color scheme for light or dark mode from the flat legacy theme map.
 * buildColorSchemeFromLegacyTheme picks three seed colors out of the map and hands them, with the
 * map itself, to generateColorScheme. That function builds the primary, secondary and tertiary
 * palettes straight from the seeds and borrows the other palettes from a tonal spot scheme. It
 * then copies each role of the resulting DynamicScheme into Theme.ColorScheme. The success colors
 * are fixed constants that ignore the seeds, while mainText and tabstrip come directly from the
 * map.
 */
@file:JvmName("ThemeRepositoryImplKt")

package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.graphics.Color

import com.materialkolor.dynamiccolor.ColorSpec
import com.materialkolor.hct.Hct
import com.materialkolor.palettes.TonalPalette
import com.materialkolor.scheme.DynamicScheme
import com.materialkolor.scheme.SchemeTonalSpot
import com.materialkolor.scheme.Variant

import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme

/**
 * Converts a classic flat mapping of [Theme.Colors] names -> Int to a theme data class containing a color
 * scheme.
 */
internal fun buildColorSchemeFromLegacyTheme(
    colorMap: Map<String, Int>,
    isDark: Boolean,
): Theme.ColorScheme {
    // The tab strip color seeds the primary palette. Any seed missing from the map falls back to
    // opaque black, so even an empty map yields a complete scheme, built from black seeds.
    val themePrimary = colorMap[Theme.Colors.TabStrip.portalThemeName] ?: Color.BLACK
    // The action button background seeds the secondary palette.
    val themeSecondary = colorMap[Theme.Colors.ActionButtonBackground.portalThemeName] ?: Color.BLACK
    // The badge color seeds the tertiary palette, which feeds the tertiary and tertiary fixed
    // roles.
    val themeAccent = colorMap[Theme.Colors.Badge.portalThemeName] ?: Color.BLACK

    // The whole map is passed along as well, because the legacy mainText and tabstrip entries are
    // read from it directly rather than from the generated palettes.
    return generateColorScheme(
        colorMap = colorMap,
        primary = themePrimary,
        secondary = themeSecondary,
        accent = themeAccent,
        isDark = isDark
    )
}

/**
 * Flattens a DynamicScheme built from the given seeds into Theme.ColorScheme. isDark goes only to
 * that scheme, so the same map and seeds give a light or a dark variant of the same palettes.
 * badgeTextColor and onSuccess are always white.
 */
private fun generateColorScheme(
    colorMap: Map<String, Int>,
    primary: Int,
    secondary: Int,
    accent: Int,
    isDark: Boolean,
): Theme.ColorScheme {
    // some generators maintain the same primary color, some generate a slightly different one;
    // to keep the original colors the palettes are built directly from them and only the
    // neutral and error palettes are taken from a tonal spot scheme
    val primarySource = Hct.fromInt(primary)
    // This scheme is built with isDark false and contrast 0.0 and serves only as the source of the
    // neutral, neutral variant and error palettes. Its mode does not matter, because a palette
    // holds every tone and the DynamicScheme below picks the tones. It uses the same spec version
    // as that scheme.
    val schemeSource = SchemeTonalSpot(primarySource, false, 0.0, ColorSpec.SpecVersion.SPEC_2025)

    // colors are generated to a scheme
    val scheme = DynamicScheme(
        sourceColorHct = primarySource,
        variant = Variant.TONAL_SPOT,
        isDark = isDark,
        contrastLevel = 0.0,
        primaryPalette = TonalPalette.fromInt(primary),
        secondaryPalette = TonalPalette.fromInt(secondary),
        tertiaryPalette = TonalPalette.fromInt(accent),
        neutralPalette = schemeSource.neutralPalette,
        neutralVariantPalette = schemeSource.neutralVariantPalette,
        errorPalette = schemeSource.errorPalette,
        specVersion = ColorSpec.SpecVersion.SPEC_2025,
    )

    // scheme is mapped to a data class
    return Theme.ColorScheme(
        primary = scheme.primary,
        onPrimary = scheme.onPrimary,
        primaryContainer = scheme.primaryContainer,
        onPrimaryContainer = scheme.onPrimaryContainer,
        inversePrimary = scheme.inversePrimary,

        // secondary
        secondary = scheme.secondary,
        onSecondary = scheme.onSecondary,
        secondaryContainer = scheme.secondaryContainer,
        onSecondaryContainer = scheme.onSecondaryContainer,

        // tertiary
        tertiary = scheme.tertiary,
        onTertiary = scheme.onTertiary,
        tertiaryContainer = scheme.tertiaryContainer,
        onTertiaryContainer = scheme.onTertiaryContainer,

        // background
        background = scheme.background,
        onBackground = scheme.onBackground,

        // surface
        surface = scheme.surface,
        onSurface = scheme.onSurface,
        surfaceVariant = scheme.surfaceVariant,
        onSurfaceVariant = scheme.onSurfaceVariant,
        surfaceTint = scheme.surfaceTint,

        // inverse
        inverseSurface = scheme.inverseSurface,
        inverseOnSurface = scheme.inverseOnSurface,

        // success
        success = 0xFF23D297.toInt(),
        onSuccess = Color.WHITE,
        successContainer = 0xFF00391D.toInt(),
        onSuccessContainer = 0xFF00F6A5.toInt(),

        // error
        error = scheme.error,
        onError = scheme.onError,
        errorContainer = scheme.errorContainer,
        onErrorContainer = scheme.onErrorContainer,

        // outline
        outline = scheme.outline,
        outlineVariant = scheme.outlineVariant,
        scrim = scheme.scrim,

        // surface containers
        surfaceBright = scheme.surfaceBright,
        surfaceDim = scheme.surfaceDim,
        surfaceContainer = scheme.surfaceContainer,
        surfaceContainerHigh = scheme.surfaceContainerHigh,
        surfaceContainerHighest = scheme.surfaceContainerHighest,
        surfaceContainerLow = scheme.surfaceContainerLow,
        surfaceContainerLowest = scheme.surfaceContainerLowest,

        // fixed
        primaryFixed = scheme.primaryFixed,
        primaryFixedDim = scheme.primaryFixedDim,
        onPrimaryFixed = scheme.onPrimaryFixed,
        onPrimaryFixedVariant = scheme.onPrimaryFixedVariant,
        secondaryFixed = scheme.secondaryFixed,
        secondaryFixedDim = scheme.secondaryFixedDim,
        onSecondaryFixed = scheme.onSecondaryFixed,
        onSecondaryFixedVariant = scheme.onSecondaryFixedVariant,
        tertiaryFixed = scheme.tertiaryFixed,
        tertiaryFixedDim = scheme.tertiaryFixedDim,
        onTertiaryFixed = scheme.onTertiaryFixed,
        onTertiaryFixedVariant = scheme.onTertiaryFixedVariant,

        // legacy
        mainText = colorMap[Theme.Colors.MainText.portalThemeName] ?: Color.BLACK,
        tabstrip = colorMap[Theme.Colors.TabStrip.portalThemeName] ?: Color.BLACK,
        badgeTextColor = Color.WHITE
    )
}
