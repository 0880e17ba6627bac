/*
 * Builds the view model for a radio-button form field: each configured option becomes a child
 * widget keyed by its value, and the chosen key is kept in the entry's storage. The initial
 * selection is read once from storage, later values passed to the inScope callback update a shared
 * UiState flow, and a user choice writes the key back to storage. Child actions are merged into
 * the owner's single action flow, and visibility follows the entry's condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.RadioGroupWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.DescribedFormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetRadio
import cz.dorvezo.android.reactive.softphone.repository.data.forms.TitledFormsWidget
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update

class RadioGroupViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetRadio>,
    private val factoryProvider: WidgetViewModelFactoryProvider,
) : WidgetViewModel<FormsWidgetRadio> {

    data class RadioOption(val key: String, val content: ComposableWidget)

    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val icon: AssetRequest?,

        val options: List<RadioOption>,
        val selected: RadioOption? = null
    )

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val visible = entry.condition.toStateFlow()
        val storage = entry.storage.requireValue()
        val entries = entry.widget.entries
        /**
         * associate keeps the last child for a repeated value but at the position of its first
         * occurrence, so options with the same value collapse into one.
         */
        val children = entries.associate {
            it.widget.value to factoryProvider.getChildWidget(it)
        }

        val actions = children.values.map { it.action }.merge()
        val options = children.map {
            RadioOption(it.key, it.value.widget)
        }
        /**
         * Seeds the state before the storage callback below runs; no stored value, or a stored key
         * matching no option, leaves nothing selected.
         */
        val selected = storage.first()?.let { selected -> options.firstOrNull { it.key == selected } }

        val uiState = MutableStateFlow(UiState(
            title = entry.widget.getTitle(),
            description = entry.widget.getDescription(),
            icon = entry.widget.icon,

            options = options,
            selected = selected
        ))

        /**
         * A key that matches no option clears the selection rather than keeping the previous one.
         */
        storage.inScope { keyOpt ->
            val selectedOpt = options.firstOrNull { it.key == keyOpt }
            uiState.update { it.copy(selected = selectedOpt) }
        }

        /**
         * Only storage is written here, not uiState, so the shown selection changes when the new
         * value reaches the callback above.
         */
        val onSelected: (RadioOption) -> Unit = { option ->
            entry.storage.setValue(option.key)
        }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(visible) {
                RadioGroupWidget(uiState = uiState, onSelected = onSelected)
            }

            override val action: Flow<FormsAction> = actions
        }
    }
}
