/*
 * Shows the login step where the user types the code sent by SMS to a phone number.
 * PassCodeLoginRoute gets two view models from Hilt, collects the code-confirm view model's
 * UiState, and wires user actions to that view model as callbacks. PassCodeLoginScreen draws
 * everything from the state it is given. A DownloadResults event coming out of the code-confirm
 * state is passed to the login host view model's provisioned, which is how a successful code
 * leaves this screen. The previews render the screen from fixed states with their own
 * translations.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.enabledAlpha
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel
import cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel.PhoneCodeConfirmViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton

/**
 * The code-confirm view model is built through its assisted Factory with the route's phone number,
 * so each instance is bound to the number from the navigation route.
 */
@Composable
fun PassCodeLoginRoute(
    route: ReactiveRoutes.Login.PassCode,
    loginHostViewModel: LoginHostViewModel = hiltViewModel(),
    phoneCodeConfirmViewModel: PhoneCodeConfirmViewModel = hiltViewModel<PhoneCodeConfirmViewModel, PhoneCodeConfirmViewModel.Factory> { factory ->
        factory.create(route.phoneNumber)
    },
) {
    val navigator = LocalAppNavigator.current
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started, so the
    // screen only reacts to state while visible.
    val state by phoneCodeConfirmViewModel.uiState.collectAsStateWithLifecycle()
    // Events arrive inside the state object rather than through a separate stream; the only
    // handled case forwards the download info to the host view model.
    state.uiEvent?.withLaunchedEffect { event: PhoneCodeConfirmViewModel.UiEvent ->
        when (event) {
            is PhoneCodeConfirmViewModel.UiEvent.DownloadResults -> loginHostViewModel.provisioned(event.downloadInfo)
        }
    }
    PassCodeLoginScreen(
        state = state,
        onNavigateBack = remember(phoneCodeConfirmViewModel, navigator) {
            {
                // Provisioning is cancelled before the screen is popped, so no request started
                // here keeps running after the user leaves.
                phoneCodeConfirmViewModel.cancelProvision()
                navigator.popBackStack()
            }
        },
        onCodeUpdate = phoneCodeConfirmViewModel::changeEnteredCode,
        onComplete = phoneCodeConfirmViewModel::login,
        onResendCodeClick = phoneCodeConfirmViewModel::resendCode,
        onSuggestionClick = phoneCodeConfirmViewModel::onCodeSuggestionSelected
    )
}

/**
 * Every callback defaults to a no-op so previews can render the screen from a UiState alone.
 */
@Composable
fun PassCodeLoginScreen(
    state: PhoneCodeConfirmViewModel.UiState,
    onNavigateBack: () -> Unit = {},
    onCodeUpdate: (String) -> Unit = {},
    onResendCodeClick: () -> Unit = {},
    onSuggestionClick: () -> Unit = {},
    onComplete: () -> Unit = {},
) {
    // Horizontal padding shared by the header, the button and the resend text
    val columnModifier = Modifier.padding(horizontal = 24.dp)
    Acrofold(
        topBar = {TextTitleTopAppBar(onNavigateBack = onNavigateBack)},
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .consumeWindowInsetsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(34.dp))
            // While loading, the header and resend text are dimmed and the input field gets false
            // as its enabled flag, so the code cannot change during a login request.
            Header(modifier = columnModifier.enabledAlpha(!state.loading), state.phoneNumber)
            Spacer(modifier = Modifier.height(34.dp))
            // onComplete is the same login callback the button uses, so finishing the last digit
            // and tapping sign in take the same path.
            SmsCodeInputField(
                state.codeLength,
                state.insertedCode,
                !state.loading,
                state.keyboardType,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onCodeChange = onCodeUpdate,
                onComplete = onComplete,
            )
            Spacer(modifier = Modifier.height(34.dp))
            // Whether the button can be pressed comes from continueButtonEnabled in the state,
            // separately from loading, which only drives the button's loading display.
            RoundCornersFilledButton(
                text = TextKey.sign_in.rememberString(),
                modifier = columnModifier.fillMaxWidth(),
                enabled = state.continueButtonEnabled,
                loading = state.loading,
                onClick = onComplete,
            )
            Spacer(modifier = Modifier.height(34.dp))
            // Centred and dimmed while loading, like the header; which text is shown depends on
            // the retry countdown.
            ResendCodeText(
                modifier = columnModifier
                    .align(Alignment.CenterHorizontally)
                    .enabledAlpha(!state.loading),
                secondsToRetry = state.secondsToRetry,
                onResendCodeClick = onResendCodeClick,
            )
            // The weighted spacer takes all free height, pushing the suggestion card to the bottom
            // of the column; it is only added when a suggestion exists.
            if (state.codeSuggestion != null) {
                Spacer(modifier = Modifier.weight(1f))
                CodeSuggestion(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    suggestion = state.codeSuggestion,
                    onClick = onSuggestionClick
                )
                // imePadding on this last spacer lifts the suggestion card above the soft keyboard
                // when it is open, with a 16 dp gap.
                Spacer(modifier = Modifier
                    .imePadding()
                    .height(16.dp)
                )
            }
        }
    }
}

/**
 * Both texts receive the caller's modifier, so the padding and loading alpha apply to each; the 4
 * dp spacer between them does not.
 */
@Composable
private fun Header(
    modifier: Modifier,
    phoneNumber: String
) {
    Text(
        text = TextKey.sms_code.rememberString(),
        modifier = modifier,
        color = AcroTheme.colors.onSurface,
        style = MaterialTheme.typography.headlineLarge,
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = phoneNumber,
        modifier = modifier,
        color = AcroTheme.colors.onBackground,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ResendCodeText(
    modifier: Modifier,
    secondsToRetry: Int,
    onResendCodeClick: () -> Unit
) {
    // A positive count shows a non-clickable countdown with the seconds passed to the string, e.g.
    // 10 gives the retry text for 10 seconds; at 0 or below the clickable resend text is shown
    // instead.
    if (secondsToRetry > 0) {
        Text(
            text = TextKey.retry_send_sms.rememberString(secondsToRetry),
            modifier = modifier,
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // Only this branch attaches the click handler, so resending is impossible while the
        // countdown runs.
        Text(
            text = TextKey.resend_new_sms.rememberString(),
            modifier = modifier.clickable(onClick = onResendCodeClick),
            color = AcroTheme.colors.onPrimary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun CodeSuggestion(
    modifier: Modifier,
    suggestion: PhoneCodeConfirmViewModel.CodeSuggestion,
    onClick: () -> Unit
) {
    // The whole bordered card is the click target, so tapping the icon or the code both trigger
    // onClick.
    AcroCard(
        modifier = modifier,
        stroke = BorderStroke(1.dp, AcroTheme.colors.onSurfaceVariant),
        onClick = onClick
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's image and its content description are both resolved from descriptors on
            // the suggestion, the description through translations.
            Icon(
                modifier = Modifier.size(16.dp),
                painter = suggestion.icon.rememberImageImageRequestExt().rememberImagePainterFromDescriptorExt(),
                contentDescription = suggestion.contentDescription.rememberStringTranslationRequestExt(),
                tint = AcroTheme.colors.onPrimary
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = suggestion.code,
                color = AcroTheme.colors.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Supplies texts for the four keys the screen reads, so previews render without the real
 * translation source.
 */
private fun PreviewSetup.addTranslations() {
    translationsFromTranslationKeys(
        TextKey.sms_code to "Verification code",
        TextKey.sign_in to "Sign in",
        TextKey.retry_send_sms to "You can request a new code in 10 seconds",
        TextKey.resend_new_sms to "Resend new code",
    )
}

@Preview
@Composable
private fun PassCodeLoginScreenPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) {
    // The light or dark setup runs first, then the translations are added on top of it.
    preview({
        setup()
        addTranslations()
    }) {
        // Only the phone number and a six-digit length are set; all other fields use the UiState
        // defaults.
        PassCodeLoginScreen(
            state = PhoneCodeConfirmViewModel.UiState(
                phoneNumber = "+1 202 555 0143",
                codeLength = 6
            ),
        )
    }
}

@Preview
@Composable
private fun PassCodeLoginScreenFilledPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) {
    preview({
        setup()
        addTranslations()
    }) {
        // Three of six digits are filled and secondsToRetry is 10, so the preview shows the partly
        // filled input and the countdown branch of the resend text.
        PassCodeLoginScreen(
            state = PhoneCodeConfirmViewModel.UiState(
                phoneNumber = "+1 202 555 0143",
                insertedCode = "123",
                codeLength = 6,
                secondsToRetry = 10,
            ),
        )
    }
}
