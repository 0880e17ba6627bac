/*
 * Shows one step of a content-reporting flow as a single-choice list with next and back buttons.
 * The step is read from the fragment arguments, and it picks the title, which part of the view
 * model's contents is listed and which part of the report data counts as the current choice. Row
 * clicks and both buttons only call the view model. Its UI state comes back through updateView,
 * which refills the inner adapter and enables next once a choice exists.
 */
package cz.dorvezo.forms.activity.reporting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

import cz.dorvezo.android.data.screen.AbstractScreen.Companion.screenViewModels
import cz.dorvezo.app.Fragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ViewContentReportingItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewSelectContentReportingBinding
import cz.dorvezo.softphone.content.ContentModerationService

class SelectContentReportingFragment : Fragment() {
    private val viewModel: ContentReportingViewModel by screenViewModels()
    /**
     * Set in onCreateView. updateView throws if it runs before that.
     */
    private lateinit var viewBinding: ViewSelectContentReportingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The local shadows the field and is copied into it before observing starts, so an update
        // delivered right when observing begins already finds the field set.
        val viewBinding =
            ViewSelectContentReportingBinding.inflate(layoutInflater).also {
                it.selectReportingTitle.text = getTitle()
                // Created once per view. updateView casts it back and never replaces it.
                it.reportingContentList.adapter = ContentReportingAdapter()

                it.nextButton.setOnClickListener {
                    // Both buttons pass the current step so the view model can tell which step was
                    // finished or cancelled.
                    viewModel.onStepCompleted(getSelectionType())
                }

                it.backButton.setOnClickListener {
                    viewModel.onStepCancelled(getSelectionType())
                }
                // The back button is hidden unless the argument is true. With no arguments at all
                // it stays hidden.
                it.backButton.isGone = !canNavigateBack()
            }
        this.viewBinding = viewBinding

        viewModel.uiState.observe(viewLifecycleOwner) {
            updateView(it)
        }

        return viewBinding.root
    }

    internal fun updateView(uiState: ContentReportingViewModel.UiState) {
        // This cast relies on the adapter installed in onCreateView.
        val listAdapter = viewBinding.reportingContentList.adapter as ContentReportingAdapter
        listAdapter.refreshData(getReportContents(uiState))
        // refreshData and setSelectedItem each call notifyDataSetChanged, so one state update
        // rebinds the list twice.
        listAdapter.setSelectedItem(getSelectedReportContent(uiState))

        viewBinding.nextButton.isEnabled = hasSelectedReportContent(uiState)
        // For example, in category selection with no category chosen, next is disabled and drawn
        // at 0.25 alpha.
        viewBinding.nextButton.alpha = if (hasSelectedReportContent(uiState)) 1f else 0.25f
    }

    private fun onContentSelected(content: ContentModerationService.ReportingContent) {
        viewModel.onContentSelected(content)
    }

    private fun getTitle(): String {
        // Any other step value gets an empty title.
        return when (getSelectionType()) {
            ContentReportingViewModel.ContentReportingStep.ContentTypeSelection -> {
                getString(R.string.report_content_what)
            }

            ContentReportingViewModel.ContentReportingStep.ContentCategorySelection -> {
                getString(R.string.report_content_why)
            }

            else -> ""
        }
    }

    private fun getReportContents(uiState: ContentReportingViewModel.UiState): List<ContentModerationService.ReportingContent> {
        return when (getSelectionType()) {
            ContentReportingViewModel.ContentReportingStep.ContentTypeSelection -> {
                // contents holds both kinds of ReportingContent. Each step lists only its own
                // subclass.
                uiState.contents.filterIsInstance<ContentModerationService.ReportingContent.Type>()
            }

            ContentReportingViewModel.ContentReportingStep.ContentCategorySelection -> {
                uiState.contents.filterIsInstance<ContentModerationService.ReportingContent.Category>()
            }

            else -> emptyList()
        }
    }

    private fun getSelectedReportContent(uiState: ContentReportingViewModel.UiState): ContentModerationService.ReportingContent? {
        // Other steps have no selection, which keeps next disabled.
        return when (getSelectionType()) {
            ContentReportingViewModel.ContentReportingStep.ContentTypeSelection -> {
                uiState.reportData.type
            }

            ContentReportingViewModel.ContentReportingStep.ContentCategorySelection -> {
                uiState.reportData.category
            }

            else -> null
        }
    }

    private fun hasSelectedReportContent(uiState: ContentReportingViewModel.UiState): Boolean {
        return getSelectedReportContent(uiState) != null
    }

    private fun getSelectionType(): ContentReportingViewModel.ContentReportingStep {
        val step =
            arguments?.getSerializable("reporting_step_extra") as? ContentReportingViewModel.ContentReportingStep
        // A missing argument or one of another type falls back to ContentTypeSelection.
        return step ?: ContentReportingViewModel.ContentReportingStep.ContentTypeSelection
    }

    private fun canNavigateBack(): Boolean {
        // Null arguments give false.
        return arguments?.getBoolean("can_navigate_back_extra", false) ?: false
    }

    private inner class ContentReportingAdapter :
        RecyclerView.Adapter<ContentReportingAdapter.ContentReportingItemHolder>() {
        private val items = mutableListOf<ContentModerationService.ReportingContent>()
        /**
         * Compared with == in onBindViewHolder, so ReportingContent equality decides which radio
         * button is checked.
         */
        private var selected: ContentModerationService.ReportingContent? = null

        inner class ContentReportingItemHolder(val viewBinding: ViewContentReportingItemBinding) :
            RecyclerView.ViewHolder(viewBinding.root)

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ContentReportingItemHolder {
            val binding =
                ViewContentReportingItemBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    parent,
                    false
                )
            val holder = ContentReportingItemHolder(binding)
            // The position is read at click time. If the holder has no valid position, getOrNull
            // drops the click. The adapter does not change selected itself; the new choice arrives
            // back through updateView.
            holder.itemView.setOnClickListener { items.getOrNull(holder.adapterPosition)?.let { onContentSelected(it) } }
            return holder
        }

        override fun onBindViewHolder(holder: ContentReportingItemHolder, position: Int) {
            val item = items[position]
            val viewBinding = holder.viewBinding
            viewBinding.contentLabel.setText(item.labelRes)
            // Only the item equal to selected is checked. With selected null, none are checked.
            viewBinding.contentSelectRadioButton.isChecked = (item == selected)
        }

        fun refreshData(data: Collection<ContentModerationService.ReportingContent>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun setSelectedItem(selected: ContentModerationService.ReportingContent?) {
            this.selected = selected
            notifyDataSetChanged()
        }
    }
}
