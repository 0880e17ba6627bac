/*
 * Builds the form widget for a group entry. It copies the group's title and description into a UI
 * state and asks the factory provider for one child owner per nested entry. It then wraps a
 * GroupWidget that shows those children in WidgetBase, together with the entry's condition state.
 * The returned owner exposes all child actions as one merged flow.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.GroupWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.merge

class GroupViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetGroup>,
    private val factoryProvider: WidgetViewModelFactoryProvider
) : WidgetViewModel<FormsWidgetGroup> {

    /**
     * Both fields are nullable, so a group without a title or description still gets a state.
     */
    data class UiState(val title: FormsTheme.FormsText?, val description: FormsTheme.FormsText?)

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val conditionState = entry.condition.toStateFlow()

        val uiState = MutableStateFlow(
            UiState(
                title = entry.widget.getTitle(),
                description = entry.widget.getDescription()
            )
        )

        /**
         * Children are built in the order of entry.widget.entries, and the widgets and actions
         * lists below keep that order.
         */
        val owners = entry.widget.entries.map { factoryProvider.getChildWidget(it) }
        val widgets = owners.map { it.widget }
        val actions = owners.map { it.action }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(conditionState) {
                GroupWidget(uiState = uiState, groupContent = widgets)
            }
            /**
             * merge collects every child action flow at the same time and emits each value as it
             * arrives; with no children, it emits nothing.
             */
            override val action = actions.merge()
        }
    }
}
