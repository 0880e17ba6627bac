/*
 * Turns a slider form entry into a composable widget bound to the entry's stored string value.
 * buildWidget reads the stored value once to seed a UiState flow. Later storage emissions, passed
 * through inScope, re-parse into that flow's value. Slider moves write the float back to storage
 * as a string. The widget's visibility follows the entry's condition flow.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.SliderWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.DescribedFormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSlider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.TitledFormsWidget
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlin.ranges.ClosedFloatingPointRange

class SliderViewModel @AssistedInject constructor(
	@Assisted
	override val viewModelScope: CoroutineScope,
	@Assisted
	override val entry: FormsEntry<FormsWidgetSlider>,
) : WidgetViewModel<FormsWidgetSlider> {

	override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
		val condition = entry.condition.toStateFlow()

		val valueFlow = entry.storage.requireValue()
		// Suspends until storage yields its first value, so the initial state already holds the
		// stored value rather than a placeholder.
		val value = valueFlow.first().parseValue()

		val uiStateFlow = MutableStateFlow(
			UiState(
				title = entry.widget.getTitle(),
				description = entry.widget.getDescription(),
				icon = entry.widget.icon,
				range = entry.widget.min.toFloat()..entry.widget.max.toFloat(),
				steps = entry.widget.step?.let { ((entry.widget.max - entry.widget.min) / it).toInt().coerceAtLeast(0) } ?: 0,
				value = value,
			)
		)

		// Only value is replaced, so title, range and steps stay as built above.
		valueFlow.inScope { stringValue ->
			uiStateFlow.update { state ->
				state.copy(
					value = stringValue.parseValue(),
				)
			}
		}

		// Writes the float's string form, for example 3.5F becomes "3.5", which parseValue turns
		// back into the same float.
		val onValueChanged: (Float) -> Unit = { sliderValue ->
			entry.storage.setValue(sliderValue.toString())
		}

		return object : WidgetViewModel.WidgetOwner {
			override val widget: ComposableWidget = WidgetBase(
				condition = condition,
				composable = {
					SliderWidget(
						uiState = uiStateFlow,
						onValueChanged = onValueChanged
					)
				}
			)
		}
	}

	// Unparsable or missing values fall back to zero
	internal fun String?.parseValue(): Float = this?.toFloatOrNull() ?: 0F

	/**
	 * Immutable snapshot read by SliderWidget; range spans min to max as floats.
	 */
	data class UiState(
		val title: FormsTheme.FormsText?,
		val description: FormsTheme.FormsText?,
		val icon: AssetRequest?,
		val range: ClosedFloatingPointRange<Float>,
		val steps: Int,
		val value: Float,
	)
}
