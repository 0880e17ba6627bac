/*
 * Shows a placeholder body and a floating "next" button. Pressing the button tells the shared
 * wizard view model that the OEM settings step is finished.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.TextFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.data.WizardItem
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel.WizardViewModel

@Composable
fun WizardOemSettingsScreen(model: WizardViewModel = hiltViewModel()) {
    // Keying remember on the model keeps one lambda instance across recompositions until the view
    // model changes. The content therefore gets an equal callback each time and can skip
    // recomposing.
    val onNextClick = remember(model) {
        {
            model.onStepSetupComplete(WizardItem.OEMSettings)
        }
    }

    // The content takes only a callback, so it never touches the view model itself.
    WizardOemSettingsScreenContent(onNextClick = onNextClick)
}

@Composable
private fun WizardOemSettingsScreenContent(onNextClick: () -> Unit) {
    Acrofold(
        floatingActionButton = {
            TextFloatingActionButton(
                title = rememberString(TextKey.next),
                onClick = onNextClick
            )
        }
    ) {
        Text("Oem settings")
    }
}
