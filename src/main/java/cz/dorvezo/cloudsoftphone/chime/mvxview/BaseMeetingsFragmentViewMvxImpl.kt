package cz.dorvezo.cloudsoftphone.chime.mvxview

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.cloudsoftphone.chime.utils.ListItemDecoration
import cz.dorvezo.cloudsoftphone.chime.utils.RecyclerViewScrollListener
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

/**
 * Shared view of the paged meeting lists: a title and a list whose last row asks for the next page
 * while one is available. Subclasses supply the adapter and must call [initialize] from their own
 * init block, once their constructor properties are set.
 */
abstract class BaseMeetingsFragmentViewMvxImpl<T, L : BaseMeetingsFragmentViewMvx.Listener>(
    private val binding: ChimeMeetingsBinding,
    private var nextPageAvailable: Boolean,
    private val itemTopMargin: Int,
    @StringRes private val titleRes: Int,
) : BaseObservableViewMvx<L>(), BaseMeetingsFragmentViewMvx<T>, ChimeBaseMeetingAdapter.Listener {

    private lateinit var adapter: ChimeBaseMeetingAdapter<T>

    private val scrollListener = RecyclerViewScrollListener {
        // Scrolling to the end asks for more only while the server reported another page.
        if (nextPageAvailable) {
            for (listener in listeners) {
                listener.onLoadNextPage()
            }
        } else {
            loadingComplete()
        }
    }

    init {
        setRootView(binding.root)
    }

    protected abstract fun createAdapter(): ChimeBaseMeetingAdapter<T>

    protected fun initialize() {
        binding.titleView.setText(titleRes)
        adapter = createAdapter()
        binding.meetingsListView.layoutManager = LinearLayoutManager(context)
        binding.meetingsListView.addItemDecoration(ListItemDecoration(topMargin = itemTopMargin))
        binding.meetingsListView.adapter = adapter
        binding.meetingsListView.addOnScrollListener(scrollListener)
    }

    private fun loadingComplete() {
        scrollListener.loadingComplete()
    }

    override fun onRefreshed(items: Collection<T>, isNextPageAvailable: Boolean) {
        nextPageAvailable = isNextPageAvailable
        adapter.refreshData(items)
        loadingComplete()
    }

    protected fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun isNextPageAvailable(): Boolean = nextPageAvailable

    override fun onJoinMeetingClicked(meetingId: Long) {
        for (listener in listeners) {
            listener.onJoinMeetingClicked(meetingId)
        }
    }
}
