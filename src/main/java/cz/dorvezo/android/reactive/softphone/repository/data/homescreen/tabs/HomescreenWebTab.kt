package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import kotlinx.coroutines.flow.Flow

interface HomescreenWebTab : HomescreenTab {

    val baseUrl: Flow<String>

    /**
     * Token that identifies the web views with the same content configuration
     */
    val webViewToken get() = "${this::class.simpleName}:$id"

    /**
     * Allow IPC when loading the web view into this tab
     */
    val allowIPC: Flow<Boolean>

    /**
     * Allow permission requests coming from this tabs web view.
     */
    val allowPermissionRequests: Flow<Boolean>
}
