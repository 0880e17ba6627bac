package cz.dorvezo.android.reactive.extensions

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * A provider to allow custom configurations for [Preview]s.
 */
interface PreviewSetupScopeProvider : PreviewParameterProvider<(PreviewSetup) -> Unit>
