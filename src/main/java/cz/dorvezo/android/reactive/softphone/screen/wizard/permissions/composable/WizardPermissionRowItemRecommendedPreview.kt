/*
 * Shows one permission row under the PreviewLightDarkPhones annotation, with a microphone
 * permission of recommended priority that is already granted and expanded. The callbacks are empty
 * lambdas, so taps in the preview have no effect.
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
private fun WizardPermissionRowItemRecommendedPreview() {
    // Weight 2, a granted status and expanded set to true are the counterpart of the Required
    // preview, which uses weight 1, a denied status and a collapsed row. Together the two previews
    // cover both priorities, both statuses and both expansion states.
    WizardPermissionRowItem(
        permission = WizardPermission.Microphone(
            ids = setOf(Manifest.permission.RECORD_AUDIO),
            priority = WizardPermission.Priority.Recommended(
                weight = 2,
                label = previewTranslationRequest("Recommended"),
            ),
            status = AndroidPermission.Status.Granted,
            icon = previewDrawableCompat(R.drawable.ic_mic),
            name = previewTranslationRequest("Microphone"),
            description = previewTranslationRequest("Needed to make calls"),
        ),
        onGrantClick = {},
        onExpandClick = {},
        expanded = true,
    )
}
