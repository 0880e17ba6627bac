/*
 * Builds the provider list screen from view binding and forwards its user events to every
 * registered listener. Provider items go into a RecyclerView adapter, and its data together with
 * the swipe-refresh state decides whether the empty-list text is shown. A single object serves as
 * both the adapter's data observer and the swipe refresh listener. As a result, a refresh gesture,
 * a new data set and showLoadingProviders all recompute that text the same way.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.ProviderItemBinding
import cz.dorvezo.gui.databinding.ProviderListBinding
import cz.dorvezo.util.Units

/**
 * Provides a list of providers, options to create a new SIP account and
 * a new GSM account.
 */
internal class ProviderListViewMvxImpl(inflater: LayoutInflater) :
    BaseObservableViewMvx<ProviderListViewMvx.Listener>(), ProviderListViewMvx {
    private val viewBinding: ProviderListBinding

    /**
     * Keeps its own copy of the items, which refreshData replaces wholesale, and reports taps
     * through callback.
     */
    inner class ProviderListAdapter(
        private val context: Context,
        private val callback: (ProviderListViewMvx.ProviderItem) -> Unit
    ) : RecyclerView.Adapter<ProviderListAdapter.ProviderItemHolder>() {
        private val items: MutableList<ProviderListViewMvx.ProviderItem> = ArrayList()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderItemHolder {
            val binding = ProviderItemBinding.inflate(LayoutInflater.from(context), parent, false)
            val holder = ProviderItemHolder(binding)
            // Attached once per holder and reads the position at click time, so it stays correct
            // after the holder is rebound to another item. NO_POSITION is skipped, as happens when
            // the item is no longer in the adapter.
            holder.binding.root.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) callback(items[position])
            }
            return holder
        }

        override fun onBindViewHolder(holder: ProviderItemHolder, position: Int) {
            val item = items[position]
            holder.binding.title.text = item.title
            val manager = Glide.with(holder.itemView.context)
            // Cancels any request still pending for this recycled ImageView, so an earlier item's
            // icon cannot land on it. The new load shows the placeholder and is sized to 50 dp on
            // each side.
            manager.clear(holder.binding.icon)
            manager
                .load(item.iconUrl)
                .placeholder(R.drawable.image_placeholder)
                .override(Units.dp(50f), Units.dp(50f))
                .into(holder.binding.icon)
        }

        fun refreshData(data: Collection<ProviderListViewMvx.ProviderItem>) {
            items.clear()
            items.addAll(data)
            // Full data-set notification, which reaches the observer's onChanged and so updates
            // the empty text.
            notifyDataSetChanged()
        }

        inner class ProviderItemHolder(viewBinding: ProviderItemBinding) :
            RecyclerView.ViewHolder(viewBinding.root) {
            val binding: ProviderItemBinding

            init {
                binding = viewBinding
            }
        }
    }

    init {
        // Inflated without a parent. setRootView comes first because the adapter's context below
        // is read from rootView.
        viewBinding = ProviderListBinding.inflate(inflater, null, false)
        setRootView(viewBinding.root)

        viewBinding.newSipAccount.setOnClickListener {
            for (listener in listeners) {
                listener.onNewSipAccountClicked()
            }
        }
        viewBinding.newGSMAccount.setOnClickListener {
            for (listener in listeners) {
                listener.onNewGsmAccountClicked()
            }
        }

        val context = rootView.context
        val adapter = ProviderListAdapter(context) { provider: ProviderListViewMvx.ProviderItem ->
            for (listener in listeners) {
                listener.onProviderSelected(provider)
            }
        }
        // Only onChanged is overridden, which matches refreshData's use of notifyDataSetChanged.
        val observer = object : RecyclerView.AdapterDataObserver(),
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                for (listener in listeners) {
                    listener.onProvidersRefreshRequested()
                }
                // SwipeRefreshLayout is already refreshing when it calls onRefresh, so the empty
                // text stays hidden during the pull.
                onProvidersFetchStateChanged()
            }

            override fun onChanged() {
                onProvidersFetchStateChanged()
            }
        }
        adapter.registerAdapterDataObserver(observer)
        viewBinding.providerListSwipeRefresh.setOnRefreshListener(observer)
        viewBinding.providerList.adapter = adapter
    }

    override fun showLoadingProviders(show: Boolean) {
        // Recomputed here because setting isRefreshing does not go through the adapter observer.
        viewBinding.providerListSwipeRefresh.isRefreshing = show
        onProvidersFetchStateChanged()
    }

    override fun showProviders(providers: Collection<ProviderListViewMvx.ProviderItem>) {
        // The cast relies on init having attached a ProviderListAdapter.
        val adapter = viewBinding.providerList.adapter as ProviderListAdapter
        adapter.refreshData(providers)
    }

    /**
     * Shows the empty text only when no refresh is shown and the adapter has no items. For
     * example, refreshing with 0 items keeps it hidden, and 0 items once refreshing stops shows
     * it.
     */
    private fun onProvidersFetchStateChanged() {
        viewBinding.providerListEmptyText.visibility =
            if (!viewBinding.providerListSwipeRefresh.isRefreshing &&
                viewBinding.providerList.adapter!!.itemCount <= 0
            ) View.VISIBLE else View.GONE
    }
}
