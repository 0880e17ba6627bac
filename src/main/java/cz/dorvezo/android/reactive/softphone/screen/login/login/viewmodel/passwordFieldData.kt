/*
 * Builds PasswordFieldData from the current password text plus the alignment, type and peek mode
 * of the repository's PasswordField.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

private suspend fun passwordFieldData(
    passwordField: InitialScreenRepository.PasswordField,
    isPlaceholderVisible: Boolean,
    passwordState: String,
) = LoginViewModel.PasswordFieldData(
    text = passwordState,
    textAlignment = passwordField.textAlignment,
    type = passwordField.fieldType,
    peekMode = passwordField.peekMode,
)
