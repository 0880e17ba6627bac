package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import kotlinx.coroutines.flow.Flow

/**
 * Also inherits baseUrl, webViewToken and the IPC and permission flags from HomescreenWebTab.
 */
interface HomescreenBrowserTab : HomescreenWebTab {

    enum class NavBarMode {
        /**
         * Navigation bar is hidden
         */
        Off,

        /**
         * Navigation bar follows top scroll
         */
        Revealing,

        /**
         * Navigation bar is displayed on top of the web view
         */
        Sticky
    }

    /**
     * The browser tab can change the destination anytime
     */
    val url: Flow<String>
    /**
     * Emits one of the NavBarMode values above.
     */
    val navBarMode: Flow<NavBarMode>
}
