package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

/**
 * Arguments are positional, so orLabelVisible must come before qrCodeVisible.
 */
private suspend fun qrCodeButtonData(orLabelVisible: Boolean, qrCodeVisible: Boolean) =
    LoginViewModel.QrButtonData(orLabelVisible, qrCodeVisible)
