/*
 * Builds a reducer that stores the permission request as the pending uiEvent.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

private fun requestCameraPermissionUpdate(event: LoginViewModel.UiEvent.RequestPermissions) =
    { old: LoginViewModel.UiState -> old.copy(uiEvent = event) }
