/*
 * Builds the form's switch widget by reading the stored string into a checked flag, holding it in
 * a UiState flow, and passing it with a toggle callback to SwitchWidget inside WidgetBase, which
 * gets the entry's condition. A toggle writes valueOn or valueOff back to storage, and the shown
 * checked flag follows storage emissions rather than the click itself.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.SwitchWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSwitch
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class SwitchViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetSwitch>
) : WidgetViewModel<FormsWidgetSwitch> {
    /**
     * Snapshot drawn by SwitchWidget; buildWidget always sets enabled to true.
     */
    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val checked: Boolean = false,
        val enabled: Boolean = true
    )

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val isActive = entry.condition.toStateFlow()
        val valueFlow = entry.storage.requireValue()
        /**
         * Suspends until storage emits once, so the first state already shows the stored value.
         */
        val storage = valueFlow.first().parseValue()
        val state = MutableStateFlow(
            UiState(
                title = entry.widget.getTitle(),
                description = entry.widget.getDescription(),
                checked = storage,
                enabled = true,
            ),
        )
        /**
         * Only writer of checked after construction, so a toggle appears once storage emits the
         * new value.
         */
        valueFlow.inScope { value ->
            state.update { it.copy(checked = value.parseValue()) }
        }

        val onCheckedChanged: (Boolean) -> Unit = { checked: Boolean ->
            entry.storage.setValue((entry.widget.let { if (checked) it.valueOn else it.valueOff }))
        }
        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(isActive) {
                SwitchWidget(state, onCheckedChanged)
            }
        }
    }

    /**
     * Null or any string other than valueOn, valueOff included, gives false; with valueOn "1", a
     * stored "true" shows unchecked.
     */
    private fun String?.parseValue() = entry.widget.valueOn.let { on -> this != null && this == on }
}
