package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import kotlinx.coroutines.flow.Flow

interface HomescreenQuickDialTab : HomescreenTab {
    enum class QuickDialDisplayMode {
        List,
        Grid
    }

    enum class QuickDialMode {
        Readonly,
        Editable
    }

    val displayMode: Flow<QuickDialDisplayMode>

    /**
     * Pick up currently available favorites from other sources
     */
    val importFavorites: Flow<Boolean>

    /**
     * Readonly: favorites cannot be changed by the user
     * Editable: allow user to add/remove favorites
     */
    val mode: Flow<QuickDialMode>

    /**
     * Only the display mode has a setter; mode and importFavorites are read-only flows.
     */
    fun setDisplayMode(displayMode: QuickDialDisplayMode)
}
