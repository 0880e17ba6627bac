/*
 * Lets the user choose a country and type a phone number, then asks for a confirmation code to be
 * sent. The route reads the phone input model's state and only the selected country from the
 * country picker model. It forwards each selected country to the phone model and shows the picker
 * bottom sheet from a local flag. The stateless screen draws the form from that state and reports
 * taps and edits back through callbacks. A preview renders the screen in light and dark setups
 * with fixed state and translations.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.mapState
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroOutlinedTextInput
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults.readOnly
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.login.host.composable.LoginLogoHeader
import cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel.PhoneInputViewModel
import cz.dorvezo.android.reactive.softphone.screen.picker.country.composable.CountryPickerBottomSheet
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel.CountryPickerViewModel

@Composable
fun PhoneLoginRoute(
    phoneInputViewModel: PhoneInputViewModel = hiltViewModel(),
    countryPickerViewModel: CountryPickerViewModel = hiltViewModel()
) {
    val state by phoneInputViewModel.uiState.collectAsStateWithLifecycle()
    // Only the selected country is projected out of the picker's state; it can be null, and then
    // nothing is forwarded to the phone model.
    val country by countryPickerViewModel.uiState.mapState { it.selectedCountry }.collectAsStateWithLifecycle()
    // The flag lives in remember, not rememberSaveable, so an open picker is closed again after a
    // configuration change.
    var showCountryPicker by remember { mutableStateOf(false) }

    // Hands each newly selected country over to the phone input model
    country?.withLaunchedEffect {
        phoneInputViewModel.onCountryCodeChange(country)
    }

    if (showCountryPicker) {
        // The sheet's callback clears the flag, which drops the sheet from composition on the next
        // recomposition.
        CountryPickerBottomSheet { showCountryPicker = false }
    }

    // Model methods are passed as references, so the screen needs no view model and the preview
    // can drive it with plain state.
    PhoneLoginScreen(
        state = state,
        onCountryCodeClick = { showCountryPicker = true },
        onPhoneNumberChange = phoneInputViewModel::onPhoneNumberChange,
        onLoginClick = phoneInputViewModel::sendConfirmationCode,
    )
}

/**
 * Everything shown comes from state; the no-op default callbacks let the preview pass state alone.
 */
@Composable
private fun PhoneLoginScreen(
    state: PhoneInputViewModel.UiState,
    onCountryCodeClick: () -> Unit = {},
    onPhoneNumberChange: (String) -> Unit = {},
    onLoginClick: () -> Unit = {},
) {
    Acrofold {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .consumeWindowInsetsPadding()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LoginLogoHeader()

            // Together with the weight 2f spacer at the end, this splits the free height 1:2
            // around the form; with 300dp free, 100dp go above the form and 200dp below.
            Spacer(modifier = Modifier.weight(1f))

            // The field itself is disabled; taps are handled by the clickable modifier to open the picker
            AcroOutlinedTextInput(
                value = state.countryData?.name ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !state.loading, onClick = onCountryCodeClick),
                hint = TextKey.initial_screen_country.rememberString(),
                enabled = false,
                readOnly = true,
                appearance = if (state.loading)
                    AcroTextInputDefaults.outlined()
                else
                    AcroTextInputDefaults.outlined().readOnly(),
                onValueChange = { },
            )

            Spacer(modifier = Modifier.height(16.dp))

            AcroOutlinedTextInput(
                value = state.phoneNumber,
                modifier = Modifier
                    .fillMaxWidth(),
                hint = TextKey.initial_screen_phone_number.build().rememberString(),
                enabled = !state.loading,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone),
                prefix = {
                    Text(text = state.countryData?.callCode.orEmpty())
                },
                onValueChange = onPhoneNumberChange
            )

            Spacer(modifier = Modifier.height(16.dp))

            RoundCornersFilledButton(
                text = TextKey.initial_screen_verify.rememberString(),
                enabled = state.continueButtonEnabled,
                loading = state.loading,
                onClick = onLoginClick,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.weight(2f))
        }
    }
}

@Preview
@Composable
private fun PhoneLoginScreenPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview({
        setup()
        // Registering these translations after the light or dark setup lets rememberString resolve
        // the three keys to English text in the preview.
        translationsFromTranslationKeys(
            TextKey.initial_screen_phone_number to "Phone Number",
            TextKey.initial_screen_country to "Country",
            TextKey.initial_screen_verify to "Verify",
        )
    }) {
        // Sample state with a selected country, a filled number, an enabled button and no loading
        // shows the form as it looks when ready to submit.
        PhoneLoginScreen(
            state = PhoneInputViewModel.UiState(
                countryData = CountryItemDisplay(
                    flag = null,
                    name = "United States",
                    headerTitle = "U",
                    callCode = "+1",
                    iso2 = "US",
                ),
                phoneNumber = "123456789",
                continueButtonEnabled = true,
                loading = false,
            )
        )
    }
}
