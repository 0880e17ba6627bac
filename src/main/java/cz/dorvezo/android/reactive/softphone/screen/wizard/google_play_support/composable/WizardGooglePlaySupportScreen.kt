/*
 * Shows a wizard step with a short text and a floating "next" button, and reports the step as
 * finished when the button is pressed. The public composable gets the wizard view model and builds
 * the click callback. The private content composable only draws the layout from that callback.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.composable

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
fun WizardGooglePlaySupportScreen(model:  WizardViewModel = hiltViewModel())
{
    // Keyed on model, the same lambda instance survives recompositions until the view model
    // changes, so the content composable gets a stable callback.
    val onNextClick = remember(model) {
        {
            // The WizardItem passed here tells the view model which step was completed.
            model.onStepSetupComplete(WizardItem.GooglePlaySupport)
        }
    }

    WizardGooglePlaySupportScreenContent(onNextClick = onNextClick)
}

@Composable
private fun WizardGooglePlaySupportScreenContent(onNextClick: () -> Unit)
{
    Acrofold(
        floatingActionButton = {
            TextFloatingActionButton(rememberString(TextKey.next), onClick = onNextClick)
        }
    ) {
        Text("Play support")
    }
}
