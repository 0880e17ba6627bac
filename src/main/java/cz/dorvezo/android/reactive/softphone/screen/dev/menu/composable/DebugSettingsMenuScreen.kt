/*
 * A debug settings menu built on one-way data flow. A route composable gets a Hilt view model,
 * collects its UI model as state and passes that state, with the view model's handlers as
 * callbacks, into a stateless screen. The screen draws a top bar with back navigation and a column
 * of four rows. Three rows only forward clicks; the translations row also carries a switch bound
 * to translationsModeEnabled. A preview renders the screen with a default model, fixed English
 * titles and callbacks that do nothing.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.data.DebugPreferencesMenuModel
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.viewmodel.DebugSettingsViewModel

@Composable
fun DebugSettingsMenuRoute(
    model: DebugSettingsViewModel = hiltViewModel(),
) {
    // Collects only while the lifecycle is at least started, and each newly emitted model
    // recomposes the screen.
    val uiModel by model.uiModel.collectAsStateWithLifecycle()

    DebugSettingsMenuScreen(
        uiModel = uiModel,
        onNavigateBack = model::onNavigateBack,
        onPreferenceKeyClick = model::onPreferencesClick,
        onAccountKeyClick = model::onAccountKeyClick,
        onTranslationsCheckedChanged = model::onTranslationsCheckedChanged,
        onDeviceCapabilityChecksClick = model::onDeviceCapabilityChecksClick,
    )
}

/**
 * Takes all data and actions as parameters, so the preview below can call it without a view model.
 */
@Composable
internal fun DebugSettingsMenuScreen(
    uiModel: DebugPreferencesMenuModel,
    onNavigateBack: () -> Unit,
    onPreferenceKeyClick: () -> Unit,
    onAccountKeyClick: () -> Unit,
    onTranslationsCheckedChanged: (Boolean) -> Unit,
    onDeviceCapabilityChecksClick: () -> Unit,
) {
    Acrofold(
        topBar = {
            TextTitleTopAppBar(
                title = rememberString(TextKey.settings),
                onNavigateBack = onNavigateBack,
            )
        }
    ) {
        Column(
            modifier = Modifier.consumeWindowInsetsPadding(),
        ) {
            DebugSettingsMenuRow(
                title = rememberString(TextKey.prefkey),
                onClick = onPreferenceKeyClick
            )

            DebugSettingsMenuRow(
                title = rememberString(TextKey.prefkey_account),
                onClick = onAccountKeyClick
            )

            // Clicking the row toggles the same setting as the switch
            DebugSettingsMenuRow(
                title = rememberString(TextKey.translations_mode),
                onClick = { onTranslationsCheckedChanged(!uiModel.translationsModeEnabled) },
            ) {
                // The switch holds no state of its own. For example, if the flag is false, a tap
                // calls the callback with true, and the switch stays off until the view model
                // emits a model with the flag set.
                AcroSwitch(
                    checked = uiModel.translationsModeEnabled,
                    onCheckedChange = { checked -> onTranslationsCheckedChanged(checked) }
                )
            }

            DebugSettingsMenuRow(
                title = rememberString(TextKey.diagnostics),
                onClick = onDeviceCapabilityChecksClick
            )
        }
    }
}

/**
 * Each parameter value runs its setup block first. The TextKey pairs are registered after it, so
 * every title looked up by rememberString has text to show.
 */
@Preview
@Composable
private fun DebugSettingsMenuScreenPreview(
    @PreviewParameter(PreviewLightDark::class) block: PreviewSetup.() -> Unit
) = preview(
    setup = {
        block.invoke(this)
        translationsFromTranslationKeys(
            TextKey.settings to "Settings",
            TextKey.prefkey to "Preference Key",
            TextKey.prefkey_account to "Account Key",
            TextKey.translations_mode to "Translations Mode",
            TextKey.diagnostics to "Device Capability Checks",
        )
    }
) {
    // A default-constructed model shows the switch in whatever state the model's default flag
    // value gives.
    DebugSettingsMenuScreen(
        uiModel = DebugPreferencesMenuModel(),
        onNavigateBack = {},
        onPreferenceKeyClick = {},
        onAccountKeyClick = {},
        onTranslationsCheckedChanged = {},
        onDeviceCapabilityChecksClick = {},
    )
}
