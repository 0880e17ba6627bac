/*
 * Maps a widget to the factory that creates its view model; getChildWidget uses it for child
 * widgets.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget

interface WidgetViewModelFactoryProvider {
    fun <Widget: FormsWidget> getFactory(widget: Widget): WidgetViewModelFactory<WidgetViewModel<Widget>, Widget>
}
