/*
 * Shows a settings form flow driven by FormsViewModel, whose UI state supplies the pages, the
 * entry route and the current page. Each page becomes a destination in a nested navigation host,
 * which follows the state's current page and reports each completed route back to the model. The
 * same state may also ask for an intent launched for a result, or for a dialog with up to two
 * options. A page turns its back-stack arguments into a string map, asks for its widgets and lays
 * them out in a scrolling column.
 */
package cz.dorvezo.android.reactive.softphone.screen.settings.composable

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.compose.NavHost
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.rememberStateNavigation
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.screen.settings.viewmodel.FormsViewModel
import cz.dorvezo.commons.filter
import cz.dorvezo.commons.toStringMap

/**
 * Entry point that shows the forms screen with its Hilt-provided view model.
 */
@Composable
fun FormsRoute() {
    FormsScreen()
}

@Composable
private fun FormsScreen(
    model: FormsViewModel = hiltViewModel()
) {
    /**
     * Controllers
     */
    val appNavigator = LocalAppNavigator.current
    // A separate controller for the form pages, so back steps pop between pages before the
    // app-level navigator is used.
    val navController = rememberNavController()
    val activityResultContract = remember {
        ActivityResultContracts.StartActivityForResult()
    }
    // Starts the intent requested by the UI state and hands the outcome to that request's
    // callback.
    val activityLauncher = rememberComposableLauncherForActivityResult(activityResultContract)

    val uiState by model.uiState.collectAsStateWithLifecycle()


    /**
     * Navigation
     */
    if (uiState.model.pages.isNotEmpty()) {
        // Built only once the model has pages; the entry route is expected to match one of the
        // page routes registered below.
        NavHost(
            navController = navController,
            startDestination = uiState.model.entrypoint,
        ) {
            uiState.model.pages.forEach { page ->
                composable(
                    route = page.navInfo.route,
                    arguments = page.navInfo.arguments,
                ) { navEntry ->
                    val arguments = navEntry.pageArguments()
                    FormsPage(
                        page = page,
                        pageArguments = arguments,
                        onNavigateBackClick = {
                            if (!navController.popBackStack()) {
                                // popBackStack returns false when the inner stack has nothing left
                                // to pop, as on the first page, so back then leaves the whole
                                // forms screen.
                                appNavigator.popBackStack()
                            }
                        }
                    )
                }
            }
        }

        // Moves the inner controller to uiState.currentPage and passes each resulting
        // destination's route to model.onNavigated, skipping null routes.
        navController.rememberStateNavigation(
            route = uiState.currentPage,
            onNavigated = { entry ->
                entry.destination.route?.let { route ->
                    model.onNavigated(route)
                }
            }
        )
    }

    /**
     * Intent
     */
    uiState.showIntent?.let { intentNavRequest ->
        val context = LocalContext.current
        val colorResources = AcroTheme.resources

        // Keyed on the theme resources and the factory, so the intent is rebuilt only when one of
        // them changes, not on every recomposition.
        val intent = remember(colorResources, intentNavRequest.intentFactory) {
            intentNavRequest.intentFactory(
                context,
                colorResources
            )
        }

        activityLauncher.launch(
            intent,
            onResult = intentNavRequest.onResult
        )
    }

    /**
     * Dialog
     */

    uiState.showDialog?.let { showDialog ->
        val title = showDialog.title?.let {
            // Title and description are both optional; each non-null one is resolved to translated
            // text.
            rememberStringTranslationRequestExt(
                it
            )
        }
        val description = showDialog.description?.let {
            rememberStringTranslationRequestExt(
                it
            )
        }

        FormsDialogs.FormsActionDialog(
            onDismissRequest = showDialog.onDismiss,
            option1 = showDialog.option1?.let {
                // Picking an option runs its own action and then onDismiss, so the dialog also
                // closes; a missing option passes null.
                OptionConfig(
                    label = it.label,
                    onClick = {
                        it.onClick()
                        showDialog.onDismiss()
                    }
                )
            },
            option2 = showDialog.option2?.let {
                OptionConfig(
                    label = it.label,
                    onClick = {
                        it.onClick()
                        showDialog.onDismiss()
                    }
                )
            },
            title = title,
            description = description,
        )
    }
}

@Composable
internal fun FormsPage(
    page: FormsViewModel.FormsUIModel.Page,
    pageArguments: Map<String, String>?,
    onNavigateBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on page and arguments, so getWidgets runs once per page and argument set, and its flow
    // is collected with lifecycle awareness.
    val widgets by remember(page, pageArguments) {
        page.getWidgets(
            arguments = pageArguments,
        )
    }.collectAsStateWithLifecycle()

    Acrofold(
        modifier = modifier,
        topBar = {
            TextTitleTopAppBar(
                title = rememberStringTranslationRequestExt(id = page.name),
                onNavigateBack = onNavigateBackClick,
            )
        },
    ) {

        FormsWidgets(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AcroTheme.colors.onBackground)
                .consumeWindowInsetsPadding {
                    // Only top and horizontal insets are consumed here; the bottom is handled by
                    // the navigation-bar padding inside FormsWidgets.
                    top() + horizontal()
                },
            widgets = widgets
        )
    }
}

@Composable
private fun FormsWidgets(
    widgets: List<ComposableWidget>,
    modifier: Modifier = Modifier,
) {
    // Because navigationBarsPadding follows verticalScroll, the padding sits inside the scrolled
    // content, so the last widget can scroll clear of the navigation bar.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
    ) {
        // Every widget gets 20dp side padding and 6dp above and below, so two neighbours sit 12dp
        // apart.
        widgets.forEach { widget ->
            FormsItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 6.dp,
                        bottom = 6.dp
                    ),
                widget = widget
            )
        }
    }
}

@Composable
private fun FormsItem(
    widget: ComposableWidget,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
    ) {
        // The widget draws itself; the Box only carries the modifier.
        widget.ComposeWidget()
    }
}

/**
 * Null when the entry has no argument bundle. Otherwise only keys whose value reads back through
 * getString are kept, so an Int argument, for which getString returns null, is dropped before the
 * rest becomes a Map<String, String>.
 */
internal fun NavBackStackEntry.pageArguments(): Map<String, String>? = arguments?.filter { key, bundle ->
    bundle.getString(key) != null
}?.toStringMap()
