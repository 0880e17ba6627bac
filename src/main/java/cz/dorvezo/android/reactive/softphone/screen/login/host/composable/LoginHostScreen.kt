/*
 * Chooses the login flow. The route watches the registration type in the view model's UI state
 * and, once a type is present, navigates to the matching login route. Until then it shows an empty
 * full-screen background.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.reactive.extensions.mapState
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel
import cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel.Type
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun LoginHostRoute(model: LoginHostViewModel = hiltViewModel()) {
    val navigator = LocalAppNavigator.current
    // Only registrationType is observed, and it is collected with lifecycle awareness. While the
    // type is null, the safe call skips navigation, so the blank host screen stays up until the
    // view model supplies a type.
    model.uiState.mapState { it.registrationType }
        .collectAsStateWithLifecycle().value?.withLaunchedEffect { type ->
            when (type) {
                // Each branch calls replaceEntireStack() before setting its destination. LOGIN,
                // PHONE and WEB each map to one route.
                Type.LOGIN -> {
                    navigator.navigateTo { replaceEntireStack(); destination(ReactiveRoutes.Login.UsernamePassword) }
                }
                Type.PHONE -> {
                    navigator.navigateTo { replaceEntireStack(); destination(ReactiveRoutes.Login.Phone) }
                }
                Type.WEB -> {
                    navigator.navigateTo { replaceEntireStack(); destination(ReactiveRoutes.Login.Web) }
                }
            }
        }
    // Drawn on every composition whatever the type, so something is on screen before and during
    // navigation.
    LoginHostScreen()
}

@Composable
private fun LoginHostScreen() {

    // Empty content: the box only fills the space with the theme's background colour.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {}
}
