/*
 * Builds the quick dial edit screen. A route composable gets a QuickDialEditViewModel from Hilt
 * using the navigation argument, collects its UI state and sends each user action to a model
 * method. A stateless composable draws that state. Permission and avatar requests arrive as
 * nullable fields of the UI state. While one is present, the route launches the matching
 * activity-result launcher and passes the result to the request's own callback. The stateless
 * screen shows a top bar, the setup form and, unless read-only, a save button.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.reactive.softphone.screen.picker.media.ChooserConfig
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.softphone.screen.picker.media.SingleResultPickerContractDelegate

/**
 * The default model is built by an assisted Hilt factory, so the raw argument, null included, goes
 * to factory.create unchanged.
 */
@Composable
fun QuickDialEditScreenRoute(
    argument: String?,
    model: QuickDialEditViewModel = hiltViewModel<QuickDialEditViewModel, QuickDialEditViewModel.Factory>(
        creationCallback = { factory: QuickDialEditViewModel.Factory -> factory.create(argument) }
    ),
) {
    val navigator = LocalAppNavigator.current

    // remember keeps a single contract instance across recompositions; the launcher below is keyed
    // to this contract.
    val avatarPickerContract = remember {
        SingleResultPickerContractDelegate.run { MediaPickerContracts.ChooseMedia().toSingle() }
    }
    val avatarPickerLauncher = rememberComposableLauncherForActivityResult(avatarPickerContract)
    // Both launchers are created on every composition, even when no request is pending, so they
    // exist before the state asks for them.
    val permissionRequestContract = remember { ActivityResultContracts.RequestMultiplePermissions() }
    val permissionRequestLauncher = rememberComposableLauncherForActivityResult(permissionRequestContract)

    // Lifecycle-aware collection stops reading the flow while the lifecycle is below the started
    // state.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Every callback is a method reference, so the stateless screen never touches the model or the
    // navigator directly.
    QuickDialEditScreen(
        state = uiState,
        onNameInput = model::onDisplayNameInput,
        onUriInput = model::onUriInput,
        onAvatarClick = model::onAvatarClick,
        onAssociatedAccountClick = model::onAssociatedAccountClick,
        onUseForBlfCheck = model::onUseForBlfChecked,
        onUseForCallsCheck = model::onUseForCallsChecked,
        onSaveClick = model::onSaveClicked,
        onNavigateBack = navigator::popBackStack,
    )

    // This block runs on each recomposition of the route. A launch happens only while the current
    // state carries a non-null request.
    uiState.run {
        // The permission ids list becomes the array that RequestMultiplePermissions expects. The
        // granted map goes to the request's onResult.
        permissionRequest?.let { request ->
            permissionRequestLauncher.launch(
                input = request.permissionIds.toTypedArray(),
                onResult = request.onResult,
            )
        }

        // The title is resolved to a string before building the chooser config. The contracts list
        // is spread into the vararg after the title.
        avatarPicker?.let { request ->
            avatarPickerLauncher.launch(
                input = ChooserConfig.create_single(
                    title = rememberString(request = request.title),
                    *request.contracts.toTypedArray()
                ),
                onResult = request.onResult,
            )
        }
    }
}

/**
 * Every callback defaults to a no-op, so previews can pass state alone.
 */
@Composable
internal fun QuickDialEditScreen(
    state: QuickDialEditViewModel.UiState,
    onNameInput: (String) -> Unit = {},
    onUriInput: (String) -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onAssociatedAccountClick: () -> Unit = {},
    onUseForBlfCheck: (Boolean) -> Unit = {},
    onUseForCallsCheck: (Boolean) -> Unit = {},
    onSaveClick: () -> Unit = {},
    onNavigateBack: () -> Unit = {},
) {
    Acrofold(
        topBar = {
            QuickDialEditTopBar(
                title = rememberString(request = state.title),
                overflowMenu = state.menu,
                onNavigateBack = onNavigateBack
            )
        },
    ) {
        // Padding comes before verticalScroll, so the 24 dp side margins stay fixed while the
        // content scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                // The save button below consumes the bottom inset itself
                .consumeWindowInsetsPadding { top() + horizontal() }
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // readOnly is passed to the form as well, so the fields and the save button follow the
            // same flag.
            QuickDialSetup(
                editUiState = state.edit,
                accountPickerState = state.accountPicker,
                readOnly = state.isReadOnly,
                onNameChange = onNameInput,
                onUriChange = onUriInput,
                onAvatarClick = onAvatarClick,
                onAccountClick = onAssociatedAccountClick,
                onBlfChange = onUseForBlfCheck,
                onForceCallsChange = onUseForCallsCheck,
            )

            // In read-only mode the button is not composed, and then nothing in this column
            // consumes the bottom inset.
            if (!state.isReadOnly) {
                // enabled follows edit.inputValid, so onSaveClick cannot fire while the form
                // reports invalid input.
                RoundCornersFilledButton(
                    text = rememberString(TextKey.save),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 24.dp)
                        .consumeWindowInsetsPadding { bottom() },
                    enabled = state.edit.inputValid,
                    onClick = onSaveClick
                )
            }
        }
    }
}

/**
 * Passes the overflow menu from the state to the app bar as menuData.
 */
@Composable
private fun QuickDialEditTopBar(
    title: String,
    overflowMenu: List<MenuItem>,
    onNavigateBack: () -> Unit,
) {
    TextTitleTopAppBar(
        title = title,
        onNavigateBack = onNavigateBack,
        menuData = overflowMenu,
    )
}

/**
 * The preview parameter supplies light and dark setups. The translations map the text keys the
 * form and button show, so the preview renders readable labels.
 */
@Composable
fun QuickDialEditPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(
    setup = {
        scope()
        translationsFromTranslationKeys(
            TextKey.save to "Save",
            TextKey.enable_busy_lamp to "Enable BLF",
            TextKey.force_quickdial_account to "Use for calls",
            TextKey.associated_account to "Associated account",
            TextKey.phone to "Phone number",
            TextKey.name to "Name",
        )
    }
) {
    // Sample state with no associated account and no account picker. Because isReadOnly is false
    // and inputValid is true, the save button is shown and enabled.
    QuickDialEditScreen(
        state = QuickDialEditViewModel.UiState(
            title = TextKey.quick_dial.build(),
            edit = QuickDialEditViewModel.QuickDialEditUiState(
                associatedAccount = null,
                inputValid = true,
            ),
            accountPicker = null,
            isReadOnly = false,
            menu = emptyList(),
        )
    )
}
