/*
 * Builds a drag-to-reorder widget for a form entry. It reads a comma-separated string of enabled
 * option keys from the entry's storage and expands it into a list of section headers, option
 * widgets and placeholders, which it holds in a UiState flow. When the user moves an item, the new
 * order is turned back into a key string and written to storage. The storage collector then
 * carries that value back into the UI state. buildWidget must run before any parsing, because
 * parseReorderItems reads optionItemViewModels.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringExt
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.EmptyPlaceHolder
import cz.dorvezo.android.reactive.softphone.forms.widgets.ReorderWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.SectionHeader
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetReorder
import cz.dorvezo.commons.clampedSubList
import cz.dorvezo.commons.filterNotKeys
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReorderViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetReorder>,
    private val factoryProvider: WidgetViewModelFactoryProvider
) : WidgetViewModel<FormsWidgetReorder> {

    /**
     * Maps each entry's widget value to its child widget owner; associate keeps the order of the
     * entries, which later sets the order of the disabled section.
     */
    private lateinit var optionItemViewModels: Map<String, WidgetViewModel.WidgetOwner>

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        optionItemViewModels = entry.widget.entries.associate {
            it.widget.value to factoryProvider.getChildWidget(it)
        }
        val condition = entry.condition.toStateFlow()
        val storage = entry.storage.requireValue()
        // Suspends until storage emits once; a null value is read as an empty key string.
        val items = storage.first().orEmpty().parseValue()
        val uiState = MutableStateFlow(
            UiState(
                title = entry.widget.getTitle(),
                description = entry.widget.getDescription(),
                reorderItems = items
            )
        )

        // Later storage values replace only reorderItems; title and description stay as first
        // built.
        storage.filterNotNull().map { it.parseValue() }.inScope { reorderItems ->
            uiState.update { currentState ->
                currentState.copy(
                    reorderItems = reorderItems
                )
            }
        }

        // distinctUntilChanged drops a move identical to the one just before it.
        val movingState = MutableSharedFlow<MoveInfo>()

        // Persist the new order only after the user has stopped dragging for a moment
        movingState.distinctUntilChanged().debounce(100L).inScope { info ->
            val currentItems = uiState.value.reorderItems.toMutableList()
            // Indices apply to the list as it stands when the debounced move runs. For [Enabled,
            // A, B, Disabled, C] and a move from 2 to 4, removing B gives [Enabled, A, Disabled,
            // C], and inserting at 4 gives [Enabled, A, Disabled, C, B].
            currentItems.add(info.to, currentItems.removeAt(info.from))
            // uiState is not changed here; the storage collector above refreshes it after the
            // write.
            val value = currentItems.getEnabledItemsString()
            entry.storage.setValue(value)
        }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(
                condition = condition,
                composable = {
                    ReorderWidget(
                        uiState = uiState,
                        onMove = { from, to ->
                            viewModelScope.launch {
                                // onMove is not a suspending callback, so the emit runs in a new
                                // coroutine on the view model scope.
                                movingState.emit(MoveInfo(from, to))
                            }
                        }
                    )
                }
            )

            /**
             * Actions from all child option widgets are merged into the widget's single action
             * flow.
             */
            override val action: Flow<FormsAction> =
                optionItemViewModels.values.map { it.action }.merge()
        }
    }

    private fun String.parseValue() =
        parseReorderItems(parseEnabledItemKeys())

    /**
     * Keys are split as stored, without trimming.
     */
    private fun String.parseEnabledItemKeys() = split(",")

    /**
     * The layout is always the Enabled header and its items, followed by the Disabled header and
     * its items only when hasDisabled is true. An empty group is shown as the Empty placeholder.
     */
    private fun parseReorderItems(keys: List<String>): List<ReorderItem> {
        // A null hasDisabled counts as false.
        val hasDisabled = entry.widget.hasDisabled == true
        val enabledSection: List<ReorderItem> =
            listOf(ReorderItem.SectionDecorator.Enabled(entry.widget.titleEnabled ?: TranslationRequest.empty))
        val disabledSection: List<ReorderItem> =
            listOf(ReorderItem.SectionDecorator.Disabled(entry.widget.titleDisabled ?: TranslationRequest.empty))
        val emptyPlaceHolder = { listOf(ReorderItem.SectionDecorator.Empty) }
        val keyedItems = optionItemViewModels.mapValues { ReorderItem.Option(it.key, it.value.widget) }
        // Follows the stored key order; unknown keys are skipped, and a key repeated in storage
        // yields that option twice.
        val enabledItems: Collection<ReorderItem> =
            keys.mapNotNull { keyedItems[it] }
                .ifEmpty { emptyPlaceHolder() }

        // The options left after filterNotKeys with the stored keys, in entry order.
        val disabledItems: Collection<ReorderItem> = keyedItems.filterNotKeys(keys).values
            .ifEmpty { emptyPlaceHolder() }

        val allItems = enabledSection + enabledItems + when (hasDisabled) {
            true -> disabledSection + disabledItems
            false -> emptyList()
        }
        return allItems
    }

    // Keys of the options placed above the disabled section header, comma separated
    private fun List<ReorderItem>.getEnabledItemsString() =
        indexOfLast { it is ReorderItem.SectionDecorator.Disabled }
            .let { if (it < 0) size else it }
            .let { clampedSubList(0, it) }
            .filterIsInstance<ReorderItem.Option>()
            .joinToString(",") { it.key }

    /**
     * Single state snapshot rendered by ReorderWidget.
     */
    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val reorderItems: List<ReorderItem>
    )

    /**
     * Each row is either an option or a decorator, both exposing a key and composable content.
     */
    interface ReorderItem {
        val key: String
        val content: ComposableWidget

        data class Option(
            override val key: String,
            override val content: ComposableWidget
        ) : ReorderItem

        sealed interface SectionDecorator : ReorderItem {
            val title: TranslationRequest

            data class Enabled(override val title: TranslationRequest) :
                SectionDecorator {
                /**
                 * Fixed key; the enabled/disabled split is found by type, not by this key.
                 */
                override val key = "enabled"

                override val content = object : ComposableWidget {
                    @Composable
                    override fun ComposeWidget() {
                        SectionHeader(title.rememberStringExt())
                    }
                }
            }

            data object Empty : SectionDecorator {
                /**
                 * Empty is a singleton, so this random key is generated once and shared by every
                 * placeholder.
                 */
                override val key = "empty${UUID.randomUUID()}"
                override val title: TranslationRequest = TranslationRequest.empty

                override val content = object : ComposableWidget {
                    @Composable
                    override fun ComposeWidget() {
                        EmptyPlaceHolder()
                    }
                }
            }

            data class Disabled(override val title: TranslationRequest) :
                SectionDecorator {
                override val key = "disabled"

                override val content = object : ComposableWidget {
                    @Composable
                    override fun ComposeWidget() {
                        SectionHeader(title.rememberStringExt())
                    }
                }
            }
        }

    }

    /**
     * Source and target positions within reorderItems, as reported by onMove.
     */
    data class MoveInfo(
        val from: Int = 0,
        val to: Int = 0
    )
}
