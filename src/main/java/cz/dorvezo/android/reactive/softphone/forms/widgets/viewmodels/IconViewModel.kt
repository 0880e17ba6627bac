/*
 * Builds the form widget for an icon entry. It puts the entry's icon request into a UI state flow
 * and wraps an IconWidget that reads that flow in WidgetBase, together with the state flow made
 * from the entry's condition. Unlike the group builder, it builds no children and does not
 * override action.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.IconWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class IconViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetIcon>
) : WidgetViewModel<FormsWidgetIcon> {
    /**
     * The icon is nullable, so an entry whose widget has no icon still yields a state.
     */
    data class UiState(val icon: AssetRequest?)

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val conditionState = entry.condition.toStateFlow()

        /**
         * The state is set once from the entry at build time, and nothing in this class changes it
         * afterwards.
         */
        val uiState = MutableStateFlow(
            UiState(icon = entry.widget.icon)
        )

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(conditionState) {
                IconWidget(uiState = uiState)
            }
        }
    }
}
