package cz.dorvezo.android.reactive.softphone.repository.data.homescreen

import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab

import java.util.Optional

import kotlinx.coroutines.flow.Flow

interface HomescreenConfig {

    val enableBlf: Flow<Boolean>
    val editFavorites: Flow<Boolean>
    val favorites: Flow<List<HomescreenTab>>
    /**
     * An empty Optional means no external browser URL is set.
     */
    val externalBrowserUrl: Flow<Optional<String>>
    val initialTab: Flow<HomescreenTab>

    val showBalance: Flow<Boolean>
    val showImmediateDnd: Flow<Boolean>
    val showTabTitles: Flow<Boolean>

    /**
     * Favorite tabs displayed in specific order for user convenience.
     */
    val tabOrder: Flow<List<HomescreenTab>>

    /**
     * All possible tabs, no matter whether they're hidden or not.
     */
    val tabs: List<HomescreenTab>

    /**
     * Position of the tab that can be used for alignment.
     */
    fun getTabPosition(tab: HomescreenTab): Optional<Int>

    /**
     * @see tabs
     */
    fun getTabById(tabId: String): Optional<HomescreenTab>

    /**
     * Takes a tab id as in HomescreenTab.id, not a tab object.
     */
    fun setFavorite(tabId: String, favorite: Boolean)
}
