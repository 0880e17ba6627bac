/*
 * Renders a sign-in form: a username field, a password field with an optional reveal control, and
 * a full-width sign-in button, stacked and centred in a column. Text, enabled flags, peek mode and
 * alignment all arrive in the view-model data objects, and edits and clicks leave only through the
 * callbacks. The one piece of local state is whether the password is currently shown. Both fields
 * are drawn through LoginTextBox, which turns the repository alignment value into a text alignment
 * for AcroOutlinedTextInput. The previews at the end wrap each PreviewLightDark setup with English
 * translations so the text keys resolve.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTextKeyDataExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroOutlinedTextInput
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.LoginButtonData
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.PasswordFieldData
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.UsernameFieldData

/**
 * Stateless entry point: each field shows exactly the text in its data object, so with the default
 * no-op callbacks typing changes nothing on screen. The caller must feed each change back as new
 * data to see it. The fields are 16dp apart, with 28dp before the button.
 */
@Composable
fun SignInComponent(
    modifier: Modifier = Modifier,
    usernameField: UsernameFieldData,
    passwordField: PasswordFieldData,
    loginButton: LoginButtonData,
    onUsernameChange: (String) -> Unit = {},
    onPasswordChange: (String) -> Unit = {},
    onLoginClick: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UsernameField(usernameField, onUsernameChange)

        Spacer(Modifier.height(16.dp))

        PasswordField(passwordField, onPasswordChange)

        Spacer(Modifier.height(28.dp))

        // The button label comes from the initial_screen_sign_in text key. The enabled and
        // progress flags are passed straight through from the view-model button data.
        LoginButton(
            Modifier.fillMaxWidth(),
            text = rememberStringTextKeyDataExt(TextKey.initial_screen_sign_in),
            onClick = onLoginClick,
            loginButton.enabled,
            loginButton.progress,
        )
    }
}

/**
 * Plain text input with no trailing icon; its enabled state and alignment come from the view-model
 * data.
 */
@Composable
private fun UsernameField(
    data: UsernameFieldData,
    onValueChange: (String) -> Unit,
) {
    LoginTextBox(
        text = data.text,
        label = rememberStringTextKeyDataExt(TextKey.username),
        enabled = data.enabled,
        trailingIcon = null,
        alignment = data.textAlignment,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun PasswordField(
    data: PasswordFieldData,
    onValueChange: (String) -> Unit,
) {
    // rememberSaveable keeps the reveal state through recreation of the composition, such as a
    // configuration change. It starts hidden (false).
    val passwordVisibility = rememberSaveable { mutableStateOf(false) }
    // Runs on every recomposition, so a password that was revealed is masked again as soon as the
    // peek mode becomes Off, and it stays masked while the mode is Off.
    if (data.peekMode == InitialScreenRepository.PeekMode.Off) {
        passwordVisibility.value = false
    }

    // The setter lambda is remembered with the state holder as its key, so passwordVisibilityIcon
    // gets the same callback instance on each recomposition. The mask is chosen from the current
    // flag: true shows plain text, false applies PasswordVisualTransformation.
    LoginTextBox(
        data.text,
        rememberStringTextKeyDataExt(TextKey.initial_screen_password),
        enabled = data.enabled,
        trailingIcon = passwordVisibilityIcon(
            passwordVisible = passwordVisibility.value,
            peekMode = data.peekMode,
            toggleVisibility = remember(passwordVisibility) { { passwordVisibility.value = it } },
        ),
        alignment = data.textAlignment,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        transformation = if (passwordVisibility.value) VisualTransformation.None else PasswordVisualTransformation(),
    )
}

/**
 * Shared wrapper for both fields. The label is shown as the input hint, and the alignment enum is
 * applied to the default outlined text style.
 */
@Composable
private fun LoginTextBox(
    text: String,
    label: String,
    enabled: Boolean,
    trailingIcon: @Composable (() -> Unit)? = null,
    alignment: InitialScreenRepository.TextAlignment,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    transformation: VisualTransformation = VisualTransformation.None,
) {
    // The outlined defaults are read once for the full appearance and again for the text style.
    // Only textStyle is replaced when the appearance is copied below, so every other default is
    // kept.
    val parentDefaults = AcroTextInputDefaults.outlined()
    val textStyle = AcroTextInputDefaults.outlined().textStyle.copy(
        textAlign = when (alignment) {
            InitialScreenRepository.TextAlignment.Start -> TextAlign.Start
            InitialScreenRepository.TextAlignment.Middle -> TextAlign.Center
            InitialScreenRepository.TextAlignment.End -> TextAlign.End
            else -> TextAlign.Start
        }
    )
    // Input is not handled here: onValueChange goes straight to the caller, and value always
    // reflects the text that was passed in.
    AcroOutlinedTextInput(
        value = text,
        appearance = parentDefaults.copy(textStyle = textStyle),
        onValueChange = onValueChange,
        hint = label,
        enabled = enabled,
        modifier = modifier,
        trailingIcon = trailingIcon,
        visualTransformation = transformation,
    )
}

/**
 * Wraps RoundCornersFilledButton so that a click first drops keyboard focus and then calls the
 * caller's handler. While progress is true, the button shows its loading state.
 */
@Composable
private fun LoginButton(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    progress: Boolean = false,
) {
    // Read during composition because the focus manager comes from the composition local and can't
    // be looked up inside the click lambda.
    val localFocusManager = LocalFocusManager.current
    // The click wrapper is remembered with the focus manager and onClick as keys, so it is rebuilt
    // only when one of them changes.
    RoundCornersFilledButton(
        text = text,
        onClick = remember(localFocusManager, onClick) {
            {
                // Clearing focus first means the focused field has already lost focus before the
                // sign-in handler runs.
                localFocusManager.clearFocus()
                onClick()
            }
        },
        enabled = enabled,
        modifier = modifier,
        loading = progress,
    )
}

// preview

private fun PreviewSetup.addTranslations() {
    // Registers English strings for the text keys, so rememberStringTextKeyDataExt has text to
    // return when previews render.
    translationsFromTranslationKeys(
        TextKey.username to "Username",
        TextKey.password to "Password",
        TextKey.sign_in to "Sign In",
        TextKey.initial_screen_sign_in to "Sign In",
        TextKey.initial_screen_password to "Password",
        TextKey.initial_screen_verify to "Verify",
    )
}

/**
 * Default look: both fields filled and enabled, peek mode Off, and the button disabled.
 */
@Composable
private fun SignInComponentPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) {
    // Runs the supplied theme setup and then adds the translations. It is remembered with setup as
    // the key, so the combined block is not rebuilt on every recomposition.
    val composed: PreviewSetup.() -> Unit = remember(setup) {
        { setup() ; addTranslations() }
    }
    composed.preview {
        SignInComponent(
            usernameField = UsernameFieldData(
                text = "username",
                enabled = true,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            passwordField = PasswordFieldData(
                text = "password",
                enabled = true,
                peekMode = InitialScreenRepository.PeekMode.Off,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            loginButton = LoginButtonData(
                enabled = false,
            ),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Same content as the default preview, but both fields are disabled as well as the button.
 */
@Composable
private fun SignInComponentDisabledPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) {
    val composed: PreviewSetup.() -> Unit = remember(setup) {
        { setup() ; addTranslations() }
    }
    composed.preview {
        SignInComponent(
            usernameField = UsernameFieldData(
                text = "username",
                enabled = false,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            passwordField = PasswordFieldData(
                text = "password",
                enabled = false,
                peekMode = InitialScreenRepository.PeekMode.Off,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            loginButton = LoginButtonData(
                enabled = false,
            ),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Interactive preview in which typing updates local state and the button follows the input.
 */
@Composable
private fun SignInComponentInputPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) {
    val composed: PreviewSetup.() -> Unit = remember(setup) {
        { setup() ; addTranslations() }
    }
    composed.preview {
        // Destructuring a MutableState gives its current value and its setter. The setter is
        // passed below as the change callback, so the fields show what was typed.
        var (username, setUsername) = remember {
            mutableStateOf("")
        }
        var (password, setPassword) = remember {
            mutableStateOf("")
        }
        // The button is enabled only when both fields are non-empty. For example, username "a"
        // with password "" gives false, and "a" with "b" gives true.
        SignInComponent(
            usernameField = UsernameFieldData(
                text = username,
                enabled = true,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            passwordField = PasswordFieldData(
                text = password,
                enabled = true,
                peekMode = InitialScreenRepository.PeekMode.Off,
                textAlignment = InitialScreenRepository.TextAlignment.Start,
            ),
            loginButton = LoginButtonData(
                enabled = username.isNotEmpty() && password.isNotEmpty(),
            ),
            onUsernameChange = setUsername,
            onPasswordChange = setPassword,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Four variants stacked in one column: a disabled button in its progress state, Hold peek mode,
 * Toggle peek mode, and Toggle with both fields aligned to the end.
 */
@Composable
private fun SignInComponentVariantPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) {
    val composed: PreviewSetup.() -> Unit = remember(setup) {
        { setup() ; addTranslations() }
    }
    composed.preview {
        // The Column only stacks the four components vertically; each one fills the width through
        // its own modifier.
        Column {
            SignInComponent(
                usernameField = UsernameFieldData(
                    text = "username",
                    enabled = true,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                passwordField = PasswordFieldData(
                    text = "password",
                    enabled = true,
                    peekMode = InitialScreenRepository.PeekMode.Off,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                loginButton = LoginButtonData(
                    enabled = false,
                    progress = true
                ),
                modifier = Modifier.fillMaxWidth(),
            )

            // Hold peek mode with an enabled button and no progress indicator.
            SignInComponent(
                usernameField = UsernameFieldData(
                    text = "username",
                    enabled = true,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                passwordField = PasswordFieldData(
                    text = "password",
                    enabled = true,
                    peekMode = InitialScreenRepository.PeekMode.Hold,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                loginButton = LoginButtonData(
                    enabled = true,
                    progress = false
                ),
                modifier = Modifier.fillMaxWidth(),
            )

            // Toggle peek mode, otherwise the same as the Hold variant, so the reveal icons can be
            // compared.
            SignInComponent(
                usernameField = UsernameFieldData(
                    text = "username",
                    enabled = true,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                passwordField = PasswordFieldData(
                    text = "password",
                    enabled = true,
                    peekMode = InitialScreenRepository.PeekMode.Toggle,
                    textAlignment = InitialScreenRepository.TextAlignment.Start,
                ),
                loginButton = LoginButtonData(
                    enabled = true,
                    progress = false
                ),
                modifier = Modifier.fillMaxWidth(),
            )

            // End alignment passes through LoginTextBox as TextAlign.End for both fields.
            SignInComponent(
                usernameField = UsernameFieldData(
                    text = "username",
                    enabled = true,
                    textAlignment = InitialScreenRepository.TextAlignment.End,
                ),
                passwordField = PasswordFieldData(
                    text = "password",
                    enabled = true,
                    peekMode = InitialScreenRepository.PeekMode.Toggle,
                    textAlignment = InitialScreenRepository.TextAlignment.End,
                ),
                loginButton = LoginButtonData(
                    enabled = true,
                    progress = false
                ),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
