package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.DescribedFormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsCondition
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsStorage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.KeyedWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.TitledFormsWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Base interface and extension functions needed for relatively autonomous widgets.
 */
interface WidgetViewModel <Widget: FormsWidget> {
    /**
     * Entry / widget holder
     */
    val entry: FormsEntry<Widget>

    /**
     * CoroutineScope created for this view model
     */
    val viewModelScope: CoroutineScope

    /**
     * Title text that should be displayed with the widget if needed
     */
    fun TitledFormsWidget.getTitle(): FormsTheme.FormsText? =
        title?.let { FormsTheme.FormsText(it, isTitleHTML == true) }

    /**
     * Description that should be displayed with the widget if needed
     */
    fun DescribedFormsWidget.getDescription() =
        description?.let { FormsTheme.FormsText(it, isDescriptionHTML == true) }

    /**
     * Executes [FormsStorage.getValue] for the value key derived from current entry's widget key
     */
    fun FormsStorage.requireValue() = getValue((entry.widget as KeyedWidget).key)

    /**
     * Executes [FormsStorage.setValue] for the value key derived from current entry's widget key
     */
    fun FormsStorage.setValue(value: String?) =
        setValue((entry.widget as KeyedWidget).key, value)

    /**
     * Condition as a state flow in the view model's scope; a missing condition is always true
     */
    suspend fun FormsCondition?.toStateFlow(): StateFlow<Boolean> = (this?.flow ?: flowOf(true)).toStateFlow()

    /**
     * Converts the flow to a state flow shared in the view model's scope
     */
    suspend fun <T> Flow<T>.toStateFlow(): StateFlow<T> = stateIn(viewModelScope)

    /**
     * Collects the flow with [collector] in a new coroutine of the view model's scope
     */
    fun <T> Flow<T>.inScope(collector: FlowCollector<T>) {
        // Returns at once without waiting for the flow. The collection is tied to viewModelScope
        // and stops when that scope is cancelled. A failure thrown by the flow or the collector
        // reaches the scope like that of any launched coroutine.
        viewModelScope.launch {
            // Suspends until the flow completes. A flow that never completes, such as a StateFlow,
            // is therefore collected for the whole life of the scope.
            collect(collector)
        }
    }

    /**
     * Owner object with [widget] content and possible outcome [action]. [action] is empty
     * by default.
     */
    interface WidgetOwner {
        /**
         * Every owner must provide this content, and buildWidget hands it out through this object.
         */
        val widget: ComposableWidget
        /**
         * An empty flow completes at once without emitting, so owners with no outcome need not
         * override this.
         */
        val action: Flow<FormsAction> get() = emptyFlow()
    }

    /**
     * Tells this view model to build the composable view and returns [WidgetOwner] object.
     */
    suspend fun buildWidget(): WidgetOwner

    /**
     * Child widget building helper. Returns [WidgetOwner] for any widget on form's buildWidget
     * using the widget entry.
     */
    suspend fun <ChildWidget: FormsWidget> WidgetViewModelFactoryProvider.getChildWidget(entry: FormsEntry<ChildWidget>) =
        getFactory(entry.widget).create(viewModelScope, entry).buildWidget()
}
