/*
 * Builds the quick dial tab's app bar: its menu items and its edit action mode, both published
 * through one state flow. The current mode and display mode come from whichever tab config emitted
 * last. One collector combines them and rebuilds the menu on every change. A second collector
 * clears the action mode whenever the mode stops allowing edits. A display toggle click writes the
 * new display mode to the tab config, which then flows back in and rebuilds the menu.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.actionmode.ActionMode
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenQuickDialTab
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.commons.whileUiSubscribed
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class QuickDialAppBarViewModel(
    private val viewModelScope: CoroutineScope,
    private val tabConfig: Flow<HomescreenQuickDialTab>,
) : HomeViewModel.AppBarConfiguration {

    /**
     * flatMapLatest drops the previous tab's mode flow when tabConfig emits a new tab. Until the
     * first emission the value is Readonly, so canShowEditMode starts out false.
     */
    private val qdMode: StateFlow<HomescreenQuickDialTab.QuickDialMode> = tabConfig
        .flatMapLatest { it.mode }
        .stateIn(
            scope = viewModelScope,
            started = whileUiSubscribed,
            initialValue = HomescreenQuickDialTab.QuickDialMode.Readonly
        )

    private val displayMode: StateFlow<HomescreenQuickDialTab.QuickDialDisplayMode> = tabConfig
        .flatMapLatest { it.displayMode }
        .stateIn(
            scope = viewModelScope,
            started = whileUiSubscribed,
            initialValue = HomescreenQuickDialTab.QuickDialDisplayMode.List
        )

    private val _state: MutableStateFlow<HomeViewModel.AppBarConfiguration.UiState> =
        MutableStateFlow(HomeViewModel.AppBarConfiguration.UiState())

    override val state: StateFlow<HomeViewModel.AppBarConfiguration.UiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Both inputs are state flows, so combine emits at once. The menu is first built from
            // the initial Readonly and List values and is rebuilt after each change to either one.
            combine(qdMode, displayMode, ::createMenu).collect(::updateMenu)
        }

        viewModelScope.launch {
            qdMode.collect { mode ->
                // mode can change at any time
                if (!canShowEditMode()) {
                    changeEditMode(show = false)
                }
            }
        }
    }

    private fun canShowEditMode(): Boolean = qdMode.value != HomescreenQuickDialTab.QuickDialMode.Readonly

    private fun updateMenu(items: List<MenuItem>) {
        _state.update { it.copy(menuData = items) }
    }

    private fun changeEditMode(show: Boolean) {
        // Each call creates a new action mode. Dismissing it calls back here with show = false,
        // which sets actionMode to null.
        val actionMode = QuickDialActionMode(onDismiss = { changeEditMode(show = false) })
        _state.update { it.copy(actionMode = if (show) actionMode else null) }
    }

    private fun setDisplayMode(displayMode: HomescreenQuickDialTab.QuickDialDisplayMode) {
        viewModelScope.launch {
            // first() takes the tab config that is current when the item is clicked. The new
            // display mode then flows back through displayMode and rebuilds the menu.
            tabConfig.first().setDisplayMode(displayMode)
        }
    }

    private fun createMenu(
        qdMode: HomescreenQuickDialTab.QuickDialMode,
        displayMode: HomescreenQuickDialTab.QuickDialDisplayMode,
    ): List<MenuItem> {
        return buildList {
            // The edit item appears only in Editable mode. For example, Readonly with Grid
            // produces a single item, the List toggle.
            if (qdMode == HomescreenQuickDialTab.QuickDialMode.Editable) {
                add(
                    MenuItem(
                        CommonMenuItem.edit(),
                        DisplayMethod.ShownIfRoom
                    ) {
                        changeEditMode(show = true)
                    }
                )
            }
            // The toggle always offers the opposite of the current display mode and switches to it
            // when clicked.
            when (displayMode) {
                HomescreenQuickDialTab.QuickDialDisplayMode.List -> add(
                    MenuItem(
                        CommonMenuItem.grid(),
                        DisplayMethod.ShownIfRoom
                    ) {
                        setDisplayMode(HomescreenQuickDialTab.QuickDialDisplayMode.Grid)
                    }
                )
                HomescreenQuickDialTab.QuickDialDisplayMode.Grid -> add(
                    MenuItem(
                        CommonMenuItem.list(),
                        DisplayMethod.ShownIfRoom
                    ) {
                        setDisplayMode(HomescreenQuickDialTab.QuickDialDisplayMode.List)
                    }
                )
            }
        }
    }

    /**
     * The title is the edit text key, and this action mode adds no menu items of its own.
     */
    private data class QuickDialActionMode(override val onDismiss: () -> Unit) : ActionMode {
        override val title: TranslationRequest = TextKey.edit.build()
        override val menuItems: List<MenuItem> = emptyList()
    }
}
