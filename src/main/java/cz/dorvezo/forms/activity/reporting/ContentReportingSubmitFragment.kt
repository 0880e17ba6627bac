/*
 * Shows the last content-reporting step: a description field plus report and back buttons, wired
 * to a ContentReportingViewModel shared with the hosting screen. Typed text goes to the view
 * model, which publishes uiState. Each state update rewrites the field and enables the report
 * button only while the report data is valid. The back button appears only when the fragment's
 * arguments allow it.
 */
package cz.dorvezo.forms.activity.reporting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import cz.dorvezo.android.data.screen.AbstractScreen
import cz.dorvezo.app.Fragment
import cz.dorvezo.forms.activity.reporting.ContentReportingViewModel.ContentReportingStep.ContentSubmit
import cz.dorvezo.gui.softphone.databinding.ViewConfirmContentReportingBinding

class ContentReportingSubmitFragment : Fragment() {

    private lateinit var viewBinding: ViewConfirmContentReportingBinding

    // View model is scoped to the hosting screen, shared with the other reporting steps
    private val viewModel: ContentReportingViewModel by run {
        // The host is looked up only when the view model is first read, not at construction; a
        // host that is not an AbstractScreen throws on the cast.
        val screen = { requireHost() as AbstractScreen<*> }
        ViewModelLazy(
            ContentReportingViewModel::class,
            { screen().viewModelStore },
            { screen().defaultViewModelProviderFactory },
            { screen().defaultViewModelCreationExtras }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ViewConfirmContentReportingBinding.inflate(layoutInflater).apply {
            submitText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onContentDescriptionChanged(s.toString())
                    // Keeps the cursor at the end, since updateView replaces the whole text on
                    // every state change.
                    submitText.setSelection(submitText.length())
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            // Both buttons only report the ContentSubmit step to the view model and leave the next
            // move to it.
            reportButton.setOnClickListener { viewModel.onStepCompleted(ContentSubmit) }
            backButton.setOnClickListener { viewModel.onStepCancelled(ContentSubmit) }
            backButton.isVisible = canNavigateBack()
        }

        viewModel.uiState.observe(viewLifecycleOwner) { updateView(it) }

        return viewBinding.root
    }

    private fun updateView(uiState: ContentReportingViewModel.UiState) = viewBinding.run {
        submitText.setText(uiState.reportData.details)
        reportButton.isEnabled = uiState.reportData.isValid
        // A disabled button is dimmed to a quarter of its opacity.
        reportButton.alpha = if (uiState.reportData.isValid) 1f else .25f
    }

    /**
     * Missing arguments or a missing key both count as false, hiding the back button.
     */
    private fun canNavigateBack() = arguments?.getBoolean("can_navigate_back_extra", false) == true
}
