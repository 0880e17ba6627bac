/*
 * Previews the whole permissions screen content. It builds WizardPermissionsViewModel.UiState
 * directly and passes it, with empty callbacks, to WizardPermissionsScreenContent, so no view
 * model is created. The list holds a single alarm entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.extensions.previewDrawableCompat
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data.WizardPermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel.WizardPermissionsViewModel
import cz.dorvezo.android.reactive.ui.R

@PreviewLightDarkPhones
@Composable
private fun WizardPermissionsScreenPreview() {
    // The alarm entry has an empty ids set and a Type.Intent whose own description points the user
    // to settings, so it shows the intent-based kind of row rather than one keyed by runtime
    // permission ids. It is required and denied for now, and isGrantAllButtonVisible is passed as
    // true, so the preview covers the state where the grant-all action is offered.
    WizardPermissionsScreenContent(
        uiState = WizardPermissionsViewModel.UiState(
            appTitle = "App Title",
            permissions = listOf(
                WizardPermission.Alarm(
                    ids = emptySet(),
                    priority = WizardPermission.Priority.Required(
                        weight = 1,
                        label = previewTranslationRequest("Required"),
                    ),
                    status = AndroidPermission.Status.DeniedForNow,
                    icon = previewDrawableCompat(R.drawable.ic_alarm),
                    name = previewTranslationRequest("Alarm"),
                    description = previewTranslationRequest("Needed to wake up for incoming calls"),
                    type = WizardPermission.Type.Intent(
                        description = previewTranslationRequest("Open settings to allow alarm permission")
                    ),
                ),
            ),
        ),
        isGrantAllButtonVisible = true,
        onNextClick = {},
        onGrantAllClick = {},
        onGrantPermissionClick = {},
    )
}
