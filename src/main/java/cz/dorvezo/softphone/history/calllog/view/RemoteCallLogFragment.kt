/*
 * Shows the remote call log as one pager page per filter (all calls, missed calls, voicemails),
 * with a toggle button group to choose between them. A button press goes to the view model as the
 * selected filter. Every uiState emission then drives updateView, which checks the matching
 * button, refreshes the pager's pages, scrolls to the selected page and shows or hides the loading
 * indicator and the buttons. While the view is started, theme colors are collected to restyle the
 * buttons. The selected filter is written into the home fragment state and applied again once a
 * later uiState lists it.
 */
package cz.dorvezo.softphone.history.calllog.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogBinding
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.history.calllog.data.CallLogFilter
import cz.dorvezo.softphone.history.calllog.viewmodel.CallLogViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RemoteCallLogFragment : Hilt_RemoteCallLogFragment() {

    @Inject
    lateinit var themeRepository: ThemeRepository

    private val viewModel: CallLogViewModel by viewModels()
    private lateinit var viewBinding: ViewRemoteCallLogBinding
    private lateinit var filtersAdapter: CallLogFilterPagerAdapter
    /**
     * Set by onRestoreHomeFragmentState and consumed by the first updateView whose filters contain
     * it, then cleared so it applies once; it stays pending while that filter is not offered.
     */
    private var restoredSelectedFilter: CallLogFilter? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        disposeWhenDestroyed(
            HomeFragment.getService(SDKListenersService::class.java)
                .register(
                    Listeners.OnMissedCalls {
                        // Missed-call events are read only while isSelected is true; onSelected
                        // performs the same read when the fragment becomes selected.
                        if (isSelected) viewModel.readMissedCalls()
                    }
                )
        )
    }

    override fun onSelected() {
        super.onSelected()
        viewModel.readMissedCalls()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ViewRemoteCallLogBinding.inflate(inflater)
        with(binding.callLogFilterButtons) {
            // Monitor theme changes
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection of theme colors runs only while the view is at least STARTED; it is
                // cancelled on stop and relaunched on the next start.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    applyColorScheme(this@with)
                }
            }
            // With selection required and single selection, one button stays checked, so the
            // listener below acts only on the newly checked button and ignores the unchecked
            // event.
            isSelectionRequired = true
            isSingleSelection = true
            // Monitor selection changes
            addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) viewModel.onCallLogFilterSelected(checkedId.toCallLogFilter())
            }
        }
        // Configure the pager: each view gets a new adapter, which takes over the pages' fragments
        // from the pager's saved state when the view is recreated (onDestroyView detaches the old one).
        filtersAdapter = CallLogFilterPagerAdapter()
        with(binding.callLogFilterPager) {
            adapter = filtersAdapter
            // Swiping is off, so the page changes only through setCurrentItem in updateView and
            // cannot drift from the checked button.
            isUserInputEnabled = false
        }

        viewBinding = binding
        // Observe the UI state
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.uiState.collect(::updateView)
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        viewBinding.callLogFilterPager.adapter = null
        super.onDestroyView()
    }

    override fun onSaveHomeFragmentState(outState: Bundle) {
        super.onSaveHomeFragmentState(outState)
        // The filter is stored as a Serializable under the namespaced key, whichever filter
        // uiState currently holds.
        outState.putSerializable(STATE_SELECTED_FILTER, viewModel.uiState.value.selectedFilter)
    }

    override fun onRestoreHomeFragmentState(savedState: Bundle) {
        super.onRestoreHomeFragmentState(savedState)
        // The safe cast turns a missing key or a value of another type into null, so nothing is
        // restored.
        restoredSelectedFilter = savedState
            .getSerializable(STATE_SELECTED_FILTER)
            .let { it as? CallLogFilter }
    }

    override fun getImeBehavior(): InsetsBehavior {
        return InsetsBehavior.RenderContentBehind
    }

    /**
     * Example: filters [Calls, VoiceMails] with VoiceMails selected gives filterIndex 1; the
     * voicemails button is checked, the pager scrolls to page 1 and the missed calls button is
     * hidden. A filter absent from refreshingState counts as not refreshing. The result is Unit
     * only when a pending filter was restored, otherwise null.
     */
    private fun updateView(uiState: CallLogViewModel.UiState): Unit? {
        val filters = uiState.filters
        val selectedFilter = uiState.selectedFilter
        val filterIndex = filters.indexOf(selectedFilter)
        val isRefreshing = uiState.refreshingState[selectedFilter] ?: false

        viewBinding.callLogFilterButtons.check(selectedFilter.toFilterButtonId())
        // The page list is replaced on every emission; because item ids are the button ids, pages
        // whose filter remains keep their fragments.
        filtersAdapter.updateData(filters)
        viewBinding.callLogFilterPager.setCurrentItem(filterIndex, true)
        viewBinding.callLogLoadingIndicator.isVisible = isRefreshing
        // Update visibility of buttons
        viewBinding.apply {
            allCallsFilterButton.isVisible = CallLogFilter.Calls in filters
            missedCallsFilterButton.isVisible = CallLogFilter.MissedCalls in filters
            voicemailsFilterButton.isVisible = CallLogFilter.VoiceMails in filters
        }
        // Restore the previously selected filter if it is still available
        return restoredSelectedFilter
            ?.takeIf { it in filters }
            ?.let {
                // The pending value is cleared before it is reported, so later emissions cannot
                // apply it a second time.
                restoredSelectedFilter = null
                viewModel.onCallLogFilterSelected(it)
            }
    }

    /**
     * Button ids double as the pager's stable item ids, so this mapping and toCallLogFilter must
     * stay inverse.
     */
    private fun CallLogFilter.toFilterButtonId(): Int = when (this) {
        CallLogFilter.Calls -> R.id.all_calls_filter_button
        CallLogFilter.MissedCalls -> R.id.missed_calls_filter_button
        CallLogFilter.VoiceMails -> R.id.voicemails_filter_button
    }

    /**
     * An id outside the three buttons throws IllegalStateException through error().
     */
    private fun Int.toCallLogFilter(): CallLogFilter = when (this) {
        R.id.all_calls_filter_button -> CallLogFilter.Calls
        R.id.missed_calls_filter_button -> CallLogFilter.MissedCalls
        R.id.voicemails_filter_button -> CallLogFilter.VoiceMails
        else -> error("Wrong call button id")
    }

    /**
     * Suspends for as long as the color flows emit, and is cancelled when repeatOnLifecycle stops.
     * Checked buttons get the toolbar background and toolbar text color; unchecked buttons are
     * transparent with contact_text_color.
     */
    private suspend fun applyColorScheme(toggleGroup: MaterialButtonToggleGroup) {
        data class ThemeColors(val toolbarBackground: Int, val toolbarTextColor: Int)

        // combine emits only after both flows have produced a value, and again whenever either one
        // changes. values[0] and values[1] follow the order of the flows passed in.
        val colors = combine(
            themeRepository.getColor(Theme.Colors.ToolbarBackground),
            themeRepository.getColor(Theme.Colors.Toolbar)
        ) { values: Array<Int> -> ThemeColors(values[0], values[1]) }
        colors.collect { themeColors ->
            toggleGroup.children.forEach {
                // Prepare state sets for checked and unchecked buttons
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                )
                // Background colors
                val backgroundColors = intArrayOf(
                    themeColors.toolbarBackground,
                    Color.TRANSPARENT
                )
                // Text colors
                val textColors = intArrayOf(
                    themeColors.toolbarTextColor,
                    toggleGroup.context.resources.getColor(R.color.contact_text_color, null)
                )
                // Apply the state colors
                (it as MaterialButton).apply {
                    backgroundTintList = ColorStateList(
                        states,
                        backgroundColors
                    )
                    setTextColor(ColorStateList(states, textColors))
                    // Set the same ripple color as the background
                    rippleColor = ColorStateList.valueOf(themeColors.toolbarBackground)
                    // Stroke the same color as normal text
                    strokeColor = ColorStateList.valueOf(
                        it.context.resources.getColor(R.color.contact_text_color, null)
                    )
                }
            }
        }
    }

    /**
     * The adapter is tied to this fragment, so the page fragments are children of
     * RemoteCallLogFragment.
     */
    private inner class CallLogFilterPagerAdapter : FragmentStateAdapter(this@RemoteCallLogFragment) {

        // The pager hands a new adapter the pages of the old view when it restores its state, before
        // uiState is collected; it keeps only the pages of filters the adapter already holds.
        private val filters: MutableList<CallLogFilter> = viewModel.uiState.value.filters.toMutableList()

        override fun getItemCount(): Int = filters.size

        override fun getItemId(position: Int): Long {
            // Positions outside the list get -1 instead of throwing.
            return filters.getOrNull(position)?.toFilterButtonId()?.toLong() ?: -1L
        }

        /**
         * Saved or existing pages whose id matches no current filter are dropped by the pager.
         */
        override fun containsItem(itemId: Long): Boolean =
            filters.any { it.toFilterButtonId().toLong() == itemId }

        override fun createFragment(position: Int): Fragment =
            RemoteCallLogFilterFragment().apply {
                arguments = Bundle().apply {
                    // Each page receives its filter as a Serializable argument under this key.
                    putSerializable("call_log_filter_extra", filters[position])
                }
            }

        fun updateData(data: List<CallLogFilter>) {
            filters.clear()
            filters.addAll(data)
            // A full data change is signalled; the stable ids above decide which page fragments
            // survive it.
            notifyDataSetChanged()
        }

    }

    companion object {
        /**
         * The key is qualified with the full class name so it does not collide with other entries
         * in the same bundle.
         */
        private const val STATE_SELECTED_FILTER =
            "cz.dorvezo.softphone.history.calllog.view.RemoteCallLogFragment.SELECTED_FILTER"
    }
}
