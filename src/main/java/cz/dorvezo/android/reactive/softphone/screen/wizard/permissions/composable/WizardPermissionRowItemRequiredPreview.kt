/*
 * Shows one permission row under the PreviewLightDarkPhones annotation, with a microphone
 * permission of required priority that is denied for now and collapsed. The callbacks are empty
 * lambdas, so the preview reacts to no taps.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable

import android.Manifest

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.extensions.previewDrawableCompat
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data.WizardPermission
import cz.dorvezo.android.reactive.ui.R

@PreviewLightDarkPhones
@Composable
private fun WizardPermissionRowItemRequiredPreview() {
    // The only runtime id is RECORD_AUDIO, and the status is DeniedForNow rather than Granted.
    // With expanded false, the row is shown in its folded form, the opposite of the Recommended
    // preview.
    WizardPermissionRowItem(
        permission = WizardPermission.Microphone(
            ids = setOf(Manifest.permission.RECORD_AUDIO),
            priority = WizardPermission.Priority.Required(
                weight = 1,
                label = previewTranslationRequest("Required"),
            ),
            status = AndroidPermission.Status.DeniedForNow,
            icon = previewDrawableCompat(R.drawable.ic_mic),
            name = previewTranslationRequest("Microphone"),
            description = previewTranslationRequest("Needed to make calls"),
        ),
        onGrantClick = {},
        onExpandClick = {},
        expanded = false,
    )
}
