/*
 * Holds the home action bar's search state as live data and moves it between idle, text search and
 * voice search. Voice search clears the query and sends its recognized text back through
 * onTextQuery. A back-press callback, enabled only in active states, returns everything to Idle.
 */
package cz.dorvezo.softphone.widget

import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.dorvezo.android.data.screen.backgesture.LifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.backgesture.onBackPressed
import cz.dorvezo.softphone.widget.search.SearchClient
import cz.dorvezo.softphone.widget.search.SearchClient.SearchState
import cz.dorvezo.softphone.widget.search.VoiceSearchProvider

class HomeActionBarSearchClient(
    caller: ActivityResultCaller,
    backPressedDispatcher: LifecycleAwareOnBackPressDispatcher,
) : SearchClient, VoiceSearchProvider, ActivityResultCaller by caller {

    private val mutableState: MutableLiveData<SearchState> =
        MutableLiveData<SearchState>(SearchState.Idle)

    override val state: LiveData<SearchState>
        get() = mutableState

    private val voiceSearch = getVoiceSearch()

    private var query = ""

    /**
     * Created disabled. It must be declared before init, which registers it with the dispatcher.
     */
    private val backPressedCallback = onBackPressed(false) {
        onNavigateBack()
    }

    init {
        backPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onTextQuery(query: String) {
        this.query = query
        updateState(SearchState.TextSearch(query))
    }

    override fun onVoiceQuery() {
        // Ignores repeated voice requests while a voice search is already in progress.
        if (requreState().isVoiceSearch()) return
        updateState(SearchState.VoiceSearch)
        clearQuery()
        // A null or failed result becomes an empty text query.
        voiceSearch.startVoiceSearch { result ->
            onTextQuery(query = result?.getOrNull().orEmpty())
        }
    }

    override fun onNavigateBack() {
        clearQuery()
        updateState(SearchState.Idle)
    }

    private fun updateState(newState: SearchState) {
        backPressedCallback.isEnabled = newState.isActive()
        mutableState.value = newState
    }

    private fun clearQuery() {
        query = ""
    }

    /**
     * Falls back to Idle if the live data holds null.
     */
    private fun requreState() = mutableState.value ?: SearchState.Idle
}
