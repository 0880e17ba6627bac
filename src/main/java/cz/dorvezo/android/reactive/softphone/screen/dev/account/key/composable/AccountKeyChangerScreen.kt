/*
 * Shows a developer screen for reading and writing one account-scoped preference key, backed by a
 * view model that Hilt builds for a given account id. The route gets the view model, collects its
 * UI model as state, and hands its handlers to the stateless screen. The screen wraps the shared
 * DebugKeyInput in a scaffold with a back-navigating top bar. The previews render the screen with
 * both a text value and a switch value, using hard-coded translations.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.AccountKeyChangerUIModel
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel.AccountKeyChangerViewModel
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable.DebugKeyInput
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Composable
fun AccountKeyChangerRoute(accountId: String) {
  // Remembered per accountId so the creation lambda is only rebuilt when the account changes, and
  // the view model's factory always receives the current id.
  val factory =
    remember(accountId) {
      { factory: AccountKeyChangerViewModel.Factory -> factory.create(accountId) }
    }
  // The factory type argument makes Hilt create the view model through its assisted factory,
  // passing the account id in through the callback.
  val viewModel = hiltViewModel<AccountKeyChangerViewModel, AccountKeyChangerViewModel.Factory>(creationCallback = factory)
  // Collection pauses while the lifecycle is below STARTED, so updates are not collected in the
  // background.
  val uiModel by viewModel.uiModel.collectAsStateWithLifecycle()
  // Each handler is remembered against the view model, so the lambdas stay stable across
  // recompositions and DebugKeyInput can skip them.
  AccountKeyChangerScreen(
    uiModel = uiModel,
    onNavigateBack = remember(viewModel) { viewModel::onNavigateBack },
    onKeyChanged = remember(viewModel) { viewModel::onSelectedPrefKeyChanged },
    onTextValueChanged = remember(viewModel) { viewModel::onSelectedKeyValueChanged },
    onGetClicked = remember(viewModel) { viewModel::onGetClicked },
    onSaveClicked = remember(viewModel) { viewModel::onSaveClicked },
  )
}

/**
 * Stateless, so previews can drive it with fixed models and no-op callbacks.
 */
@Composable
internal fun AccountKeyChangerScreen(
  uiModel: AccountKeyChangerUIModel,
  onNavigateBack: () -> Unit,
  onKeyChanged: (String) -> Unit,
  onTextValueChanged: (String) -> Unit,
  onGetClicked: () -> Unit,
  onSaveClicked: () -> Unit,
) {
  // Switch changes go to a remembered no-op, so a Switch value is displayed but toggles are
  // discarded. The scaffold's inner padding is applied before the horizontal inset.
  Scaffold(
    topBar = {
      TextTitleTopAppBar(
        rememberString(TextKey.prefkey_account),
        onNavigateBack = onNavigateBack,
      )
    }
  ) { innerPadding ->
    DebugKeyInput(
      key = uiModel.key,
      valueModel = uiModel.valueModel,
      modifier = Modifier
        .padding(innerPadding)
        .padding(horizontal = 24.dp),
      onKeyChanged = onKeyChanged,
      onTextValueChanged = onTextValueChanged,
      onSwitchValueChanged = remember { { _: Boolean -> } },
      onGetClicked = onGetClicked,
      onSaveClicked = onSaveClicked,
    )
  }
}

/**
 * Supplies the text for every key the screen's widgets may look up, since previews have no
 * translation source.
 */
private fun PreviewSetup.addTranslations() {
  translationsFromTranslationKeys(
    TextKey.prefkey_dangerous to "Prefkey (dangerous)",
    TextKey.prefkey_key to "Key",
    TextKey.get to "Get",
    TextKey.save to "Save",
    TextKey.prefkey_account to "Account Preference Key",
    TextKey.prefkey_value to "Value",
    TextKey.prefkey_set to "Set",
  )
}

@Composable
fun AccountKeyChangerScreenTextPreview(@PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit) {
  // The light or dark setup runs before the translations are added.
  preview({
    setup(this)
    addTranslations()
  }) {
    AccountKeyChangerScreen(
      uiModel = AccountKeyChangerUIModel(
        key = "key",
        valueModel = DebugKeyModel.TextInput("Default String")
      ),
      onNavigateBack = {},
      onKeyChanged = {},
      onTextValueChanged = {},
      onGetClicked = {},
      onSaveClicked = {},
    )
  }
}

/**
 * Covers the Switch branch of DebugKeyInput, whose toggles this screen ignores.
 */
@Composable
fun AccountKeyChangerScreenSwitchPreview(@PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit) {
  preview({
    setup(this)
    addTranslations()
  }) {
    AccountKeyChangerScreen(
      uiModel = AccountKeyChangerUIModel(
        key = "key",
        valueModel = DebugKeyModel.Switch(true)
      ),
      onNavigateBack = {},
      onKeyChanged = {},
      onTextValueChanged = {},
      onGetClicked = {},
      onSaveClicked = {},
    )
  }
}
