/*
 * Reducer that copies the UI state with its pending uiEvent set to null.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

private val clearCameraPermissionRequest =
    { old: LoginViewModel.UiState -> old.copy(uiEvent = null) }
