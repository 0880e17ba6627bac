/*
 * Builds a form button from a FormsEntry. buildWidget turns the entry's condition into a
 * visibility flow and seeds a state flow with the button's title, description and icon. It returns
 * an owner that pairs a WidgetBase around ButtonWidget with an action flow, into which each click
 * emits the widget's action.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ButtonWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ButtonViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetButton>,
) : WidgetViewModel<FormsWidgetButton> {

    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val icon: AssetRequest?,
    )

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val visible = entry.condition.toStateFlow()
        /**
         * The state is filled once at build time, and nothing here updates it afterwards.
         */
        val uiState = MutableStateFlow(
            UiState(
                title = entry.widget.getTitle(),
                description = entry.widget.getDescription(),
                icon = entry.widget.icon,
            )
        )
        /**
         * Default settings give no replay or buffer, so an action emitted while nothing collects
         * it is lost.
         */
        val actions = MutableSharedFlow<FormsAction>()
        val widget = entry.widget
        val action = widget.action
        // Without an action the button gets no click handler
        val onClick: (() -> Unit)? = action?.let { { viewModelScope.launch { actions.emit(it) } } }
        val widgetOwner = object : WidgetViewModel.WidgetOwner {
            override val widget: WidgetBase = WidgetBase(visible) { ButtonWidget(uiState, onClick) }
            override val action: MutableSharedFlow<FormsAction> = actions
        }
        return widgetOwner
    }
}
