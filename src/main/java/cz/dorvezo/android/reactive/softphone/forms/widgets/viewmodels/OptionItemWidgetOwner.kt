/*
 * Holds a built option item. Its action flow, already merged from the children, is passed through
 * as is. Its widget wraps an OptionItemWidget over the child widgets in WidgetBase with the
 * option's condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.OptionItemWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class OptionItemWidgetOwner(
    condition: StateFlow<Boolean>,
    override val action: Flow<FormsAction>,
    contentWidgets: List<ComposableWidget>,
) : WidgetViewModel.WidgetOwner {
    override val widget: ComposableWidget = WidgetBase(condition) {
        OptionItemWidget(contentWidgets)
    }
}
