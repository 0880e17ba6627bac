/*
 * Builds the state and composable for a single-choice form widget. Each option entry becomes a
 * child widget keyed by its value, and the stored value decides which option is selected. Picking
 * an option only writes its key to the entry's storage, and a storage subscription then updates
 * the selection in the shared UI state. Child actions are merged and exposed alongside the widget,
 * which is shown according to the entry's condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.SelectWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSelect
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update

class SelectViewModel @AssistedInject constructor(
	@Assisted override val viewModelScope: CoroutineScope,
	@Assisted override val entry: FormsEntry<FormsWidgetSelect>,
	private val factoryProvider: WidgetViewModelFactoryProvider
) : WidgetViewModel<FormsWidgetSelect> {
	override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
		val visible = entry.condition.toStateFlow()
		val storage = entry.storage.requireValue()
		// associate keeps the last child for a repeated option value, so duplicate values collapse
		// into one option.
		val options = entry.widget.entries.associate { optionEntry ->
			optionEntry.widget.value to factoryProvider.getChildWidget(optionEntry)
		}
		// Actions from all child widgets are forwarded through a single merged flow.
		val actions = options.values.map { it.action }.merge()
		val uiOptions = options.map { (key, value) ->
			SelectOption(
				key = key,
				label = TranslationRequest.raw(key),
				content = value.widget
			)
		}
		// first() suspends until storage emits. A null value, or a key that matches no option,
		// leaves nothing preselected.
		val preselect = storage.first()?.let { key ->
			uiOptions.firstOrNull { it.key == key }
		}
		val uiState = MutableStateFlow(
			UiState(
				title = entry.widget.getTitle(),
				description = entry.widget.getDescription(),
				icon = entry.widget.icon,
				options = uiOptions,
				selected = preselect
			)
		)
		// Keep the selected option in sync with the stored value
		storage.inScope { key ->
			val selected = uiOptions.firstOrNull { it.key == key }
			uiState.update { it.copy(selected = selected) }
		}
		fun onOptionSelected(options: SelectOption) {
			// Writes only to storage. The selection reaches uiState through the storage
			// subscription above, so the UI follows the stored value rather than the click.
			entry.storage.setValue(options.key)
		}
		return object : WidgetViewModel.WidgetOwner {
			override val widget: ComposableWidget = WidgetBase(visible) {
				SelectWidget(uiState, ::onOptionSelected)
			}
			override val action: Flow<FormsAction> = actions
		}
	}

	data class SelectOption(
		val key: String,
		val label: TranslationRequest,
		val content: ComposableWidget
	)

	data class UiState(
		val title: FormsTheme.FormsText?,
		val description: FormsTheme.FormsText?,
		val icon: AssetRequest?,
		val options: List<SelectOption>,
		val selected: SelectOption? = null,
	)
}
