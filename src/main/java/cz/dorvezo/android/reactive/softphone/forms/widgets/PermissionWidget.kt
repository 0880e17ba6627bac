/*
 * Renders a permission card from a flow of PermissionViewModel.UiState, which supplies an optional
 * title, an optional description and the AndroidPermission whose status picks the button label.
 * Tapping the button starts an activity-result launcher built on PermissionViewModel.Contract with
 * that permission. The widget recomposes whenever the flow emits.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.PermissionViewModel
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun PermissionWidget(uiState: StateFlow<PermissionViewModel.UiState>) {
    // Collection follows the host lifecycle, and each new value triggers a recomposition.
    val uiStateValue by uiState.collectAsStateWithLifecycle()

    // remember keeps one Contract instance across recompositions, so the launcher stays bound to
    // the same contract.
    val contract = remember { PermissionViewModel.Contract() }
    // The launch result is not used here.
    val launcher = rememberLauncherForActivityResult(
        contract = contract
    ) {}

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AcroCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes at most 60% of the row width and is left out when null.
                uiStateValue.title?.let {
                    FormsTheme.Title(
                        it,
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .padding(5.dp)
                    )
                }
                // Weight 1 takes the leftover width, so the button sits at the row's end whether
                // or not a title is shown.
                Spacer(modifier = Modifier.weight(1f))
                // The click reads uiStateValue when tapped, so the launcher receives the
                // permission from the latest collected state.
                FormsTheme.FormsButton(
                    text = getButtonLabel(uiStateValue.permission),
                    modifier = Modifier.padding(5.dp),
                    onClick = {
                        launcher.launch(uiStateValue.permission)
                    },
                    contentColor = AcroTheme.colors.onSecondaryContainer,
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = AcroTheme.colors.onSecondaryContainer,
                        disabledContentColor = AcroTheme.colors.tertiaryContainer,
                    ),
                )
            }
        }
        // The description sits below the card and is indented more at the start than at its other
        // edges. It is skipped when null.
        uiStateValue.description?.let {
            FormsTheme.Description(
                it, modifier = Modifier.padding(
                    start = 20.dp,
                    end = 5.dp,
                    top = 5.dp,
                    bottom = 5.dp
                )
            )
        }
    }
}

/**
 * The granted check runs first, so a permission that is both granted and permanently denied still
 * gets lbl_manage_subsription. Permanently denied gets settings, and any other status gets grant.
 */
@Composable
private fun getButtonLabel(permission: AndroidPermission) =
    if (permission.isGranted) rememberString(TextKey.lbl_manage_subsription)
    else if (permission.isDeniedPermanently) rememberString(TextKey.settings)
    else rememberString(TextKey.grant)

@Composable
fun PermissionWidgetPreview() {
    // Wraps fixed preview texts in a MutableStateFlow so the widget renders without a view model.
    PermissionWidget(
        uiState = MutableStateFlow(
            PermissionViewModel.UiState(
                FormsTheme.FormsText(previewTranslationRequest("Permission required")),
                FormsTheme.FormsText(previewTranslationRequest("This permission is required for the app to function properly."))
            )
        )
    )
}
