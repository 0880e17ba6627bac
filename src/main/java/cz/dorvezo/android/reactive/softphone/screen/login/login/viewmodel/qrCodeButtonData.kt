package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

/**
 * Arguments are positional, so isVisible must come before isEnabled.
 */
private suspend fun qrCodeButtonData(isVisible: Boolean, isEnabled: Boolean) =
    LoginViewModel.QrButtonData(isVisible, isEnabled)
