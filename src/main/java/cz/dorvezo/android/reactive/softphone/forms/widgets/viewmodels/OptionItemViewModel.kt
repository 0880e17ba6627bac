/*
 * Builds an option item as a container of other widgets. Each nested entry of the option goes
 * through the factory provider to get its own widget owner. The children's widgets become the
 * item's content, and their action flows are merged into one. The result is given to
 * OptionItemWidgetOwner under the option's own condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.merge

class OptionItemViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetOption>,
    private val factoryProvider: WidgetViewModelFactoryProvider
) : WidgetViewModel<FormsWidgetOption> {

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val condition = entry.condition.toStateFlow()

        val childOwners = entry.widget.entries
            .map { factoryProvider.getChildWidget(it) }

        val children = childOwners.map { it.widget }
        // merge collects every child flow concurrently, so an action from any child comes out of
        // the single merged flow. For example, with two label children, a click on the second one
        // is emitted by the merged flow. With no entries, the merged flow emits nothing.
        val actions = childOwners.map { it.action }

        return OptionItemWidgetOwner(condition, actions.merge(), children)
    }
}
