/*
 * Builds the owner of a form label from its FormsEntry. The entry's condition becomes a StateFlow,
 * and the label's title, description and icon are read once into a UiState held in a
 * MutableStateFlow. An optional click handler pushes the label's action into a shared flow. All of
 * these are handed to LabelWidgetOwner.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLabel
import cz.dorvezo.libsoftphone.data.AssetRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LabelViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetLabel>
) : WidgetViewModel<FormsWidgetLabel> {

    /**
     * What the label shows. Any field may be null, so a label can lack a title, a description or
     * an icon.
     */
    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val icon: AssetRequest?,
    )

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val condition = entry.condition.toStateFlow()

        val initialValue = UiState(
            entry.widget.getTitle(),
            entry.widget.getDescription(),
            entry.widget.icon,
        )
        val uiState = MutableStateFlow(initialValue)

        /**
         * Created with no replay and no buffer, so emit suspends until every current collector
         * takes the action, and an action emitted while nobody collects is lost. Because emit can
         * suspend, the click handler launches it in viewModelScope instead of calling it directly.
         */
        val action = MutableSharedFlow<FormsAction>()

        // Only labels with an action get a click handler; it emits that action.
        val onAction: (() -> Unit)? = entry.widget.action?.let { formsAction ->
            { viewModelScope.launch { action.emit(formsAction) } }
        }

        return LabelWidgetOwner(condition, action, uiState, onAction)
    }
}
