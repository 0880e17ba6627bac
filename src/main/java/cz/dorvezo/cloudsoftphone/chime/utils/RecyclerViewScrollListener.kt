package cz.dorvezo.cloudsoftphone.chime.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the list is scrolled to its last row. Further requests wait until
 * [loadingComplete] reports the page has arrived.
 */
class RecyclerViewScrollListener(private val loadNextPage: () -> Unit) : RecyclerView.OnScrollListener() {
    private var loading = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (!loading && itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            loading = true
            loadNextPage()
        }
    }

    fun loadingComplete() {
        loading = false
    }
}
