/*
 * Shows a bottom sheet list from which the user picks one item, loading the list a page at a time
 * through a host that implements DialogInterface. The host supplies and fills each row's view
 * binding, answers whether another page exists and is told to fetch one, then hands the results
 * back through refreshList, setItems or addItems. One flag, isDataRequested, ties these steps
 * together. requestData sets it and a progress row appears at the end of the list; delivering
 * items clears it, so the progress row goes away and the scroll listener may ask again. Choosing a
 * row reports the item to the host and closes the sheet.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseAdapter
import cz.dorvezo.cloudsoftphone.chime.utils.ListItemDecoration
import cz.dorvezo.cloudsoftphone.chime.utils.RecyclerViewScrollListener
import cz.dorvezo.cloudsoftphone.chime.utils.getLayoutManager
import cz.dorvezo.cloudsoftphone.chime.utils.isDialogFragmentShowing
import cz.dorvezo.cloudsoftphone.databinding.ChimeItemProgressBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ListItemPickerBinding
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * A dialog that allows user to choose one item from a list. The dialog fetches items in pages.
 * While the next page is being loaded, a progress item is shown at the end of the list.
 * When the scroll listener asks for the next page, [requestData] forwards the request to
 * [DialogInterface.onRequestNextPage].
 */
class ListItemPickerDialog<T> : BottomSheetDialogFragment(),
    WithParentInterfaceMixin<ListItemPickerDialog.DialogInterface<T>> {

    companion object {
        const val TAG = "ListItemPickerDialog"
    }

    private lateinit var binding: ListItemPickerBinding

    /**
     * The generic argument is erased at runtime, so the plain DialogInterface class is cast to the
     * parameterised type that the mixin uses to find the host.
     */
    override val parentType: KClass<DialogInterface<T>> =
        DialogInterface::class as KClass<DialogInterface<T>>

    /**
     * True from a page request until items are delivered. While it is set, further requests are
     * ignored, and the adapter counts one extra progress row if another page exists.
     */
    private var isDataRequested = false

    private val items = mutableListOf<T>()

    /**
     * Kept here so that a title set before the view exists is applied in onCreateView.
     */
    private var title = ""

    private var adapter: ListItemPickerAdapter? = null

    private var scrollListener: RecyclerViewScrollListener? = null

    interface DialogInterface<T>: ChimeBaseAdapter.Listener {
        fun getItemBinding(context: Context, parent: ViewGroup): ViewBinding
        fun onBindItemHolder(itemHolder: ListItemPickerHolder, item: T)
        fun onItemSelected(item: T)
        fun onRequestNextPage()
    }

    class ListItemPickerHolder(val itemBinding: ViewBinding): RecyclerView.ViewHolder(itemBinding.root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BottomSheet theme styles setup
        setStyle(
            STYLE_NORMAL,
            R.style.ChimeBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListItemPickerBinding.inflate(inflater, container, false)
        // The callback goes through requestData, so loads started by scrolling obey the same
        // pending-request and next-page checks.
        scrollListener = RecyclerViewScrollListener {
            requestData()
        }
        adapter = ListItemPickerAdapter()
        binding.selectionTitle.text = title
        binding.selectionContentListView.addOnScrollListener(scrollListener!!)
        binding.selectionContentListView.layoutManager = getLayoutManager(requireContext(), 1)
        binding.selectionContentListView.addItemDecoration(
            ListItemDecoration(
                bottomOffset = AndroidUtil.getDimension(R.dimen.chime_selection_picker_item_top_margin)
            )
        )
        binding.selectionContentListView.adapter = adapter
        binding.cancelView.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only an empty list triggers the first page; items handed in before the view was created
        // are shown as they are.
        if(items.isEmpty())
            requestData()
    }

    private fun requestData() {
        if (isDataRequested || getParentInterface()!!.isNextPageAvailable().not())
            return
        isDataRequested = true
        // The flag is already set, so the count includes the progress row: with 10 items itemCount
        // is 11, and position 10 is announced as inserted.
        adapter!!.notifyItemInserted(adapter!!.itemCount - 1)
        getParentInterface()?.onRequestNextPage()
    }

    fun setTitle(title: String) {
        this.title = title
        // binding is only assigned in onCreateView, so the view is touched only while the dialog
        // is showing; otherwise the stored title is applied later.
        if (isDialogFragmentShowing(this)) {
            binding.selectionTitle.text = title
        }
    }

    /**
     * Replaces the whole list and ends the pending request, which also drops the progress row from
     * the count.
     */
    fun refreshList(items: Collection<T>) {
        isDataRequested = false
        scrollListener?.loadingComplete()
        this.items.clear()
        this.items.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Shows exactly the given items, e.g. every page loaded so far; same as [refreshList].
     */
    fun setItems(items: Collection<T>) {
        refreshList(items)
    }

    /**
     * Appends a page: 20 rows shown plus 10 delivered gives 30 rows, with no progress row until
     * the next request.
     */
    fun addItems(items: Collection<T>) {
        isDataRequested = false
        scrollListener?.loadingComplete()
        this.items.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }

    private inner class ListItemPickerAdapter: ChimeBaseAdapter<ListItemPickerHolder>() {

        override fun getSize(): Int {
            return items.size
        }

        override fun getItemCount(): Int {
            // With 20 items, a pending request and another page available, this returns 21, and
            // the last position is the progress row.
            return getSize()  + if (isDataRequested && isNextPageAvailable()) 1 else 0 //progress indicator
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemPickerHolder {
            // view type 1 is a regular item, anything else is the progress indicator
            if (viewType == 1) {
                val itemBinding = getParentInterface()!!.getItemBinding(context!!, parent)
                val holder = ListItemPickerHolder(itemBinding)
                holder.itemView.setOnClickListener {
                    // The position is read at click time; getOrNull ignores a click on a holder
                    // that has no valid position or points past the list.
                    items.getOrNull(holder.adapterPosition)?.let {
                        getParentInterface()!!.onItemSelected(it)
                        dismiss()
                    }
                }
                return holder
            } else {
                return ListItemPickerHolder(
                    ChimeItemProgressBinding.inflate(
                        LayoutInflater.from(context), parent, false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: ListItemPickerHolder, position: Int) {
            if(holder.itemBinding is ChimeItemProgressBinding) {
                // the progress indicator needs no binding
                return
            }
            // Regular rows sit below items.size, since the progress row is the only position
            // beyond the list, so this index stays in range.
            getParentInterface()!!.onBindItemHolder(holder, items[position])
        }

        override fun itemViewCondition(position: Int): Boolean {
            return isDataRequested && isNextPageAvailable()  && position >= getSize()
        }

        override fun isNextPageAvailable(): Boolean =
            getParentInterface()!!.isNextPageAvailable()

    }

}
