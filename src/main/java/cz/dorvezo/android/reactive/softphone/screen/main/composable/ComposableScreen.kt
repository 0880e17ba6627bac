/*
 * Builds the app theme and image loader from the main view model's UI state and renders screen
 * content inside them. ComposableScreen reads that state, and ComposableScreenContent turns it
 * into resources. The two route-builder extensions register a route type so its content always
 * renders through ComposableScreen.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.composable

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.ThemeConfiguration
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.compose.theme.SoftphoneTheme
import cz.dorvezo.android.reactive.softphone.imageloader.SoftphoneImageLoader
import cz.dorvezo.android.reactive.softphone.screen.main.viewmodel.MainViewModel
import cz.dorvezo.android.routes.Routes

@Composable
fun ComposableScreen(
    model: MainViewModel = hiltViewModel(),
    content: @Composable () -> Unit
) {
    // Collection follows the lifecycle, so updates arrive only while the screen is at least
    // started.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    ComposableScreenContent(uiState = uiState, content = content)
}

@Composable
private fun ComposableScreenContent(
    uiState: MainViewModel.UiState,
    content: @Composable () -> Unit
) {
    val isSystemInDarkTheme = isSystemInDarkTheme()
    // Resources are rebuilt only when uiState or the system dark-mode flag changes; switching the
    // device to dark mode recreates them with isDarkTheme true.
    val resources = remember(uiState, isSystemInDarkTheme) {
        AcroResources.createFromUnbound(
            ThemeConfiguration(
                isDarkTheme = isSystemInDarkTheme,
                locales = uiState.locales
            ),
            uiState.translations,
            uiState.colors,
            uiState.images,
        )
    }
    SoftphoneTheme(resources) {
        // The image loader sits inside the theme, so content sees both.
        SoftphoneImageLoader(imagePipeline = uiState.imagePipeline) {
            content()
        }
    }
}

inline fun <reified Route : Routes> Router.AddRouteBuilder.composableScreen(
    crossinline content: @Composable (Route) -> Unit
) {
    // The reified Route lets its class be passed at runtime, and content receives the route
    // instance typed as Route.
    composable(Route::class) { route ->
        ComposableScreen { content(route) }
    }
}

inline fun <reified Route : Routes> Router.AddRouteBuilder.composableDialogScreen(
    crossinline content: @Composable (Route) -> Unit
) {
    // Same wrapping as composableScreen, but registered through composableDialog.
    composableDialog(Route::class) { route ->
        ComposableScreen { content(route) }
    }
}
