/*
 * Wraps the enabled and loading flags into LoginButtonData, in that order.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

private suspend fun loginButtonData(enabled: Boolean, isLoading: Boolean) =
    LoginViewModel.LoginButtonData(enabled, isLoading)
