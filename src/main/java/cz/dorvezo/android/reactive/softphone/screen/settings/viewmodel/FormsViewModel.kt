/*
 * Turns the repository's forms model into a UI model of pages and gathers widget actions into one
 * UI state. Each repository emission becomes a FormsUIModel, which is copied into the state's
 * model field. Each page holds a function that, when called with route arguments, loads that
 * page's entries from the repository and builds one widget owner per entry inside a shared
 * coroutine scope. It emits their widgets, then collects all their actions and routes them through
 * dispatch. Dispatch updates the current page, a pending intent or a pending dialog, and the
 * intent and dialog each carry a callback that clears its own state.
 */
package cz.dorvezo.android.reactive.softphone.screen.settings.viewmodel

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.navigation.NamedNavArgument

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.forms.actions.FormsUiAction
import cz.dorvezo.android.reactive.softphone.forms.actions.ResetAppFormsAction
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.FormsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsPageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.screen.settings.composable.OptionConfig
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge

class FormsViewModel @Inject constructor(
    private val factoryProvider: WidgetViewModelFactoryProvider,
    private val formsRepository: FormsRepository,
) : BaseViewModel(), UiStateOwner<FormsViewModel.UiState> {

    /**
     * mapLatest keeps only the newest repository model, so the UI model always reflects the latest
     * FormsModel.
     */
    private val formsModel: Flow<FormsUIModel> = formsRepository.formsModel.mapLatest { toUIModel(it) }

    /**
     * The bound lambda copies each new FormsUIModel into model and leaves currentPage and any
     * pending intent or dialog as they are.
     */
    private val mutableUiState = mutableUiState(UiState(), formsModel.bindTo { copy(model = it) })
    override val uiState = mutableUiState.asUiState()

    /**
     * Also reached from dispatch when a widget emits a NavigationAction, with the action's
     * destination as the page id.
     */
    fun onNavigated(pageId: String) {
        mutableUiState.update { copy(currentPage = pageId) }
    }

    data class FormsUIModel(
        val entrypoint: String, // aka starting route
        val pages: List<Page>
    ) {
        companion object {
            /**
             * UiState's default currentPage is taken from this entrypoint, so a fresh state starts
             * on "/settings" with no pages.
             */
            fun empty() = FormsUIModel("/settings", emptyList())
        }

        data class NavInfo(
            val route: String,
            val arguments: List<NamedNavArgument> = emptyList()
        )

        data class Page(
            val name: TranslationRequest,
            val navInfo: NavInfo,
            private val widgetsSource: (Map<String, String>?) -> StateFlow<List<ComposableWidget>>
        ) {
            /**
             * Each call runs the widget source again, so every call returns a separate flow with
             * its own set of widget owners.
             */
            fun getWidgets(arguments: Map<String, String>? = null) = widgetsSource(arguments)
        }
    }

    private fun toUIModel(model: FormsModel): FormsUIModel {
        return FormsUIModel(
            model.entrypoint.targetRoute,
            model.pages.map { toPage(it) }
        )
    }

    private fun toPage(descriptor: FormsPageDescriptor): FormsUIModel.Page {
        return FormsUIModel.Page(
            descriptor.pageName,
            getNavigationInfo(descriptor),
            getWidgetSource(descriptor)
        )
    }

    private fun getNavigationInfo(descriptor: FormsPageDescriptor): FormsUIModel.NavInfo {
        return FormsUIModel.NavInfo(
            descriptor.route
        )
    }

    /**
     * Wraps a bare route in an anonymous request, because the repository's page lookup takes a
     * FormsNavigationRequest rather than a string.
     */
    private fun toFormsNavigationRequest(targetRoute: String): FormsNavigationRequest {
        return object : FormsNavigationRequest {
            override val targetRoute: String = targetRoute
        }
    }

    /**
     * The returned StateFlow starts as an empty list and receives the built widgets once the inner
     * flow runs. The widget owners are created in the coroutineScope of that flow, so they live
     * only while it is collected.
     */
    private fun getWidgetSource(descriptor: FormsPageDescriptor): (Map<String, String>?) -> StateFlow<List<ComposableWidget>> = { arguments ->
        // Create widget view models for each element in an entry and launch their coroutines in the viewmodelScope
        // Then combine all widgets to one Forms model
        flow {
            coroutineScope {
                val widgetOwners = getEntries(descriptor, arguments)
                    .map { toWidgetOwner(it, this) }

                // Widgets are emitted before dispatchActions because that call suspends for as
                // long as any widget's action flow stays open, so emitting after it could never
                // happen.
                emit(widgetOwners.map { it.widget })

                // this will collect all actions from all widgets in parallel.
                dispatchActions(widgetOwners)
            }
        }.toStateFlow(emptyList())
    }

    internal fun getEntries(descriptor: FormsPageDescriptor, arguments: Map<String, String>?): List<FormsEntry<*>> {
        // Null arguments become an empty map, and a null page model for the route throws
        // IllegalArgumentException from requireNotNull.
        return requireNotNull(
            formsRepository
                .getFormsPageModel(
                    toFormsNavigationRequest(descriptor.route),
                    arguments ?: emptyMap()
                )
        ).entries
    }

    /**
     * The factory is chosen by the entry's widget, and the scope passed in is where the created
     * widget view model runs.
     */
    internal suspend fun <Widget: FormsWidget> toWidgetOwner(entry: FormsEntry<Widget>, scope: CoroutineScope): WidgetViewModel.WidgetOwner {
        return factoryProvider
            .getFactory(entry.widget)
            .create(scope, entry)
            .buildWidget()
    }

    internal suspend fun dispatchActions(owners: List<WidgetViewModel.WidgetOwner>) {
        // merge collects every owner's action flow concurrently, so an action from any widget is
        // converted and dispatched as soon as it arrives, in whatever order they come.
        owners.map { it.action }.merge().collect { widgetAction ->
            dispatch(with(FormsUiAction) { widgetAction.asUiAction() })
        }
    }

    private fun dispatch(action: FormsUiAction) {
        when (action) {
            is FormsUiAction.NavigationAction -> {
                // TODO: Navigation
                onNavigated(action.destination)
            }

            is FormsUiAction.IntentAction -> {
                // The onResult callback clears showIntent whatever the ActivityResult is, so each
                // intent is shown once.
                mutableUiState.update { copy(showIntent = ShowIntent(action) { mutableUiState.update { copy(showIntent = null) } }) }
            }

            is FormsUiAction.DialogAction -> {
                // A missing option label falls back to TranslationRequest.empty. Choosing an
                // option feeds its nested action, if any, back through dispatch, so one dialog can
                // open another intent, dialog or page.
                mutableUiState.update {
                    copy(
                        showDialog = ShowDialog(
                            title = action.title,
                            description = action.description,
                            option1 = action.option1?.let { OptionConfig(it.label ?: TranslationRequest.empty) { it.action?.let(::dispatch) } },
                            option2 = action.option2?.let { OptionConfig(it.label ?: TranslationRequest.empty) { it.action?.let(::dispatch) } },
                            onDismiss = { mutableUiState.update { copy(showDialog = null) } }
                        )
                    )
                }
            }

            is FormsUiAction.UnboundAction -> {
                // UnboundAction is callable and is run directly, with no change to UI state.
                action()
            }

            is ResetAppFormsAction -> {
                // do nothing
            }
        }
    }

    data class ShowIntent(val intentFactory: (Context, AcroResources) -> Intent, val onResult: (ActivityResult) -> Unit)
    data class ShowDialog(
        val title: TranslationRequest?,
        val description: TranslationRequest?,
        val option1: OptionConfig?,
        val option2: OptionConfig?,
        val onDismiss: () -> Unit,
    )
    /**
     * currentPage's default is computed from the model argument at construction. Later model
     * updates made through copy do not move it to the new entrypoint.
     */
    data class UiState(
        val model: FormsUIModel = FormsUIModel.empty(),
        val currentPage: String = model.entrypoint,
        val showIntent: ShowIntent? = null,
        val showDialog: ShowDialog? = null,
    )

}
