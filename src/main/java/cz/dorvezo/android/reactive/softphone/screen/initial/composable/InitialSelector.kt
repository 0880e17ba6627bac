/*
 * Shows a one-time choice between the Facelift and Legacy UI, or routes past it once a choice is
 * stored. InitialSelector watches the view model's state: while no mode is stored it shows
 * InitialSelectorContent, whose buttons ask the view model to store a mode. Once the state holds a
 * mode, it navigates to a destination picked from that mode and the route's next screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel.PersistedUiModeViewModel
import cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel.PersistedUiModeViewModel.UiModeType
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.android.routes.ReactiveRoutes.Initial

@Composable
fun InitialSelector(
    route: ReactiveRoutes.Initial,
    model: PersistedUiModeViewModel = hiltViewModel(),
) {
    val navigator = LocalAppNavigator.current
    val uiState by model.uiState.collectAsStateWithLifecycle()

    // The elvis branch runs only when persistedUiMode is null, because let returns the non-null
    // Unit from LaunchedEffect whenever a mode exists.
    uiState.persistedUiMode?.let { uiMode ->
        LaunchedEffect(uiMode) {
            navigator.navigateTo {
                // Replacing the whole stack keeps the selector off the back stack, so back does
                // not return here after the choice.
                replaceEntireStack()
                when (uiMode) {
                    // Facelift maps Login to the login host and Wizard to the wizard setup.
                    UiModeType.Facelift ->
                        when (route.next) {
                            is Initial.NextScreen.Login -> destination(ReactiveRoutes.Login.Host)
                            is Initial.NextScreen.Wizard -> destination(ReactiveRoutes.WizardSetup)
                        }
                    // Legacy uses whatever route the next screen itself carries.
                    UiModeType.Legacy -> destination(route.next.legacyRoute)
                }
            }
        }
    } ?: InitialSelectorContent(
        onFaceliftClicked = { model.persistUiMode(UiModeType.Facelift) },
        onLegacyClicked = { model.persistUiMode(UiModeType.Legacy) },
    )
}

@Composable
fun InitialSelectorContent(
    onFaceliftClicked: () -> Unit,
    onLegacyClicked: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Select UI",
            style = MaterialTheme.typography.headlineMedium,
        )
        // The 0.5 fraction applies to the height still free after the title and spacing; Legacy
        // then fills the rest.
        Button(
            onClick = onFaceliftClicked,
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.5f),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondary,
                ),
        ) {
            Text(text = "Facelift")
        }
        Button(onClick = onLegacyClicked, modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
            Text(text = "Legacy")
        }
    }
}

@PreviewLightDark
@Composable
fun InitialSelectorPreview() {
    preview {
    }
}
