/*
 * Declares the history tab's settings, each a flow so observers can receive updated values.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import kotlinx.coroutines.flow.Flow

interface HomescreenHistoryTab : HomescreenTab {

    val showHistoryExportButton: Flow<Boolean>
    val showAccountTitle: Flow<Boolean>
    val historyEntrySearchString: Flow<String>
}
