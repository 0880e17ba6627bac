/*
 * Builds the permissions step of a setup wizard in Compose. WizardPermissionsScreen reads UiState
 * from WizardPermissionsViewModel, launches a permission request whenever the state carries an
 * event, and shows an explanation dialog for Intent-type permissions. It then hands the state and
 * callbacks to the stateless WizardPermissionsScreenContent, which the preview also renders with
 * fixed translations. Grant actions go to the permissions view model, while Next reports
 * completion of the Permissions step to the wizard host's WizardViewModel. Only the index of the
 * expanded row is kept as local UI state.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButtonTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.TextFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroAlertDialog
import cz.dorvezo.android.reactive.softphone.compose.widgets.dialog.AcroInfoButtonData
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.image.AppIconDefaults
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.data.WizardItem
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel.WizardViewModel
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data.WizardPermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel.WizardPermissionsViewModel

@Composable
fun WizardPermissionsScreen(
    wizardViewModel: WizardViewModel = hiltViewModel(),
    permissionsViewModel: WizardPermissionsViewModel = hiltViewModel()
) {
    val uiState by permissionsViewModel.uiState.collectAsStateWithLifecycle()
    // Remembered without keys, so the contract is built once while the screen stays in composition
    // and the launcher below keeps a stable contract across recompositions.
    val contract = remember {
        permissionsViewModel.getPermissionsRequest()
    }
    val launcher = rememberComposableLauncherForActivityResult(contract = contract)
    // The request is launched during composition for as long as uiState holds the event, and the
    // result goes straight to the event's own callback.
    uiState.event?.let { event ->
        when (event) {
            is WizardPermissionsViewModel.Event.RequestPermission ->
                launcher.launch(event.permission, event.onResult)
        }
    }

    uiState.permissionDescriptionDialog?.let { event ->
        val type = event.type
        // The safe cast gives null for any type other than WizardPermission.Type.Intent, so only
        // Intent permissions that have a description open the dialog; for others nothing is drawn.
        val message = (type as? WizardPermission.Type.Intent)?.description

        if (message != null) {
            AcroAlertDialog(
                title = rememberString(TextKey.intent_permission_description_dialog_title),
                confirmButton = AcroInfoButtonData(
                    text = rememberString(TextKey.ok),
                    onClick = remember(permissionsViewModel) {
                        // Confirm and dismiss both call the same accept handler, so closing the
                        // dialog by tapping outside it is treated like pressing OK.
                        permissionsViewModel::onPermissionDialogAccept
                    }
                ),
                description = message.rememberString(),
                onDismiss = remember(permissionsViewModel) {
                    permissionsViewModel::onPermissionDialogAccept
                }
            )
        }
    }

    // The Grant all button is visible while at least one permission is neither granted
    // nor denied permanently
    val isGrantAllButtonVisible = uiState.permissions.any {
        // For example, with one permission granted and one permanently denied, every check is
        // false and the button hides; an empty list also hides it, because any returns false.
        !it.isGranted && !it.isDeniedPermanently
    }

    // Callbacks are remembered per view model so that recompositions pass the same lambda
    // instances to the content.
    WizardPermissionsScreenContent(
        uiState = uiState,
        isGrantAllButtonVisible = isGrantAllButtonVisible,
        onNextClick = remember(wizardViewModel) {
            { wizardViewModel.onStepSetupComplete(WizardItem.Permissions) }
        },
        onGrantAllClick = remember(permissionsViewModel) {
            permissionsViewModel::onGrantAllClick
        },
        onGrantPermissionClick = remember(permissionsViewModel) {
            permissionsViewModel::onPermissionGrantClick
        }
    )
}

/**
 * Renders the content with an empty permission list, a forced-visible Grant All button and no-op
 * callbacks; each PreviewLightDark setup runs before the translation keys are loaded.
 */
@Composable
private fun WizardPermissionsScreenPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    preview({
        setup()
        translationsFromTranslationKeys(
            TextKey.wizard_permissions_title to "Permissions",
            TextKey.wizard_permissions_subtitle to "To ensure the app functions correctly, please grant the following permissions.",
            TextKey.grant_all_label to "Grant All",
            TextKey.grant to "Grant",
            TextKey.required to "Required",
            TextKey.next to "Next",
            TextKey.ok to "OK",
            TextKey.wizard_permissions_footer_description to "You can change these permissions later in the app settings.",
        )
    }) {
        WizardPermissionsScreenContent(
            uiState = WizardPermissionsViewModel.UiState(
                appTitle = "Example Phone",
                permissions = emptyList(),
            ),
            isGrantAllButtonVisible = true,
            onNextClick = {},
            onGrantAllClick = {},
            onGrantPermissionClick = {}
        )
    }
}

@Composable
internal fun WizardPermissionsScreenContent(
    uiState: WizardPermissionsViewModel.UiState,
    isGrantAllButtonVisible: Boolean,
    onNextClick: () -> Unit,
    onGrantAllClick: () -> Unit,
    onGrantPermissionClick: (WizardPermission) -> Unit,
) {
    // Stores the position of the expanded row, with -1 meaning none is expanded, so at most one
    // row is expanded at a time.
    var expandedIndex by remember { mutableIntStateOf(-1) }

    Acrofold(
        floatingActionButton = {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // When the button is hidden, the 10.dp spacer still precedes Next, so Next sits
                // 10.dp in from the start of the row.
                if (isGrantAllButtonVisible) {
                    TextFloatingActionButton(
                        title = rememberString(TextKey.grant_all_label),
                        appearance = AcroFloatingActionButtonTheme.secondary(),
                        onClick = onGrantAllClick
                    )
                }
                Spacer(Modifier.width(10.dp))
                TextFloatingActionButton(
                    title = rememberString(TextKey.next),
                    onClick = onNextClick
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .consumeWindowInsetsPadding { top() + horizontal() }
                    .navigationBarsPadding()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Header(appTitle = uiState.appTitle)
                Spacer(Modifier.height(24.dp))

                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there. For example, with expandedIndex 2, tapping row 2 gives -1 and
                // tapping row 0 gives 0.
                uiState.permissions.forEachIndexed { index, permission ->
                    WizardPermissionRowItem(
                        expanded = expandedIndex == index,
                        onExpandClick = {
                            expandedIndex = if (expandedIndex == index) -1 else index
                        },
                        permission = permission,
                        onGrantClick = onGrantPermissionClick,
                    )

                    // Inner dividers are indented; the last one spans the full width.
                    AcroDivider(
                        Modifier.padding(start = if (index != uiState.permissions.size - 1) 60.dp else 0.dp)
                    )
                }

                Spacer(Modifier.height(12.dp))

                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = rememberString(TextKey.wizard_permissions_footer_description),
                    color = AcroTheme.colors.onBackground,
                    style = MaterialTheme.typography.bodySmall
                )
                // Fixed trailing space at the end of the scrollable column, below the footer text.
                Spacer(Modifier.height(112.dp))
            }
        }
    )
}

/**
 * Draws the top of the page: an 80.dp app icon with rounded corners, then the title, which takes
 * appTitle as its format argument, then the subtitle. All of them share a 24.dp horizontal
 * padding, and fixed spacers separate them.
 */
@Composable
private fun Header(appTitle: String) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(32.dp))
        AppIcon(
            modifier = Modifier.size(80.dp),
            appearance = AppIconDefaults.roundedCorners()
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = rememberString(TextKey.wizard_permissions_title, appTitle),
            color = AcroTheme.colors.onSurface,
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = rememberString(TextKey.wizard_permissions_subtitle),
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
