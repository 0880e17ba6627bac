/*
 * Exposes a built label's action flow unchanged and a ComposableWidget that wraps a LabelWidget in
 * WidgetBase together with the entry's condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.LabelWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class LabelWidgetOwner(
    condition: StateFlow<Boolean>,
    override val action: MutableSharedFlow<FormsAction>,
    uiState: MutableStateFlow<LabelViewModel.UiState>,
    onAction: (() -> Unit)?,
) : WidgetViewModel.WidgetOwner {
    override val widget: ComposableWidget = WidgetBase(condition) {
        // The lambda hands LabelWidget the same uiState and onAction it was given. onAction is
        // null for labels without an action, so LabelWidget then gets no handler.
        LabelWidget(uiState, onAction)
    }
}
