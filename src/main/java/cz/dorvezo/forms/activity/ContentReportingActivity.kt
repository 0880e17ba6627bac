/*
 * Runs a report flow that shows one fragment per reporting step, driven by a ViewModel built from
 * the route's report request. Each uiState emission goes to updateView, which swaps the container
 * fragment when the step changes and launches the submit intent when a provider is present.
 * Fragments receive their step and a back-navigation flag as arguments, and currentStep reads the
 * step back from the visible fragment. viewBinding must be inflated before observing starts,
 * because showStep uses its container id.
 */
package cz.dorvezo.forms.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.ContentReporting
import cz.dorvezo.forms.activity.reporting.ContentReportingSubmitFragment
import cz.dorvezo.forms.activity.reporting.ContentReportingViewModel
import cz.dorvezo.forms.activity.reporting.ContentReportingViewModel.ContentReportingStep
import cz.dorvezo.forms.activity.reporting.SelectContentReportingFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.R as CoreUiR
import cz.dorvezo.gui.softphone.databinding.ViewContentReportingBinding
import cz.dorvezo.softphone.content.ContentModerationService
import cz.dorvezo.softphone.content.ContentModerationService.ReportRequest.Companion.asRequest
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util
import javax.inject.Inject

class ContentReportingActivity @Inject constructor(
    themeRepository: ThemeRepository
) : FormScreen<ContentReporting>(themeRepository) {
    private lateinit var viewBinding: ViewContentReportingBinding
    private lateinit var submitLauncher: ActivityResultLauncher<Intent>
    private lateinit var viewModel: ContentReportingViewModel

    override fun onCreate(routeData: ContentReporting, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        viewBinding = ViewContentReportingBinding.inflate(layoutInflater).apply {
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(viewBinding.root)
        // The title depends only on which kind of report request the route carries.
        viewBinding.root.findViewById<Toolbar>(R.id.toolbar).title = resolveTitle()
        viewModel = viewModels<ContentReportingViewModel> {
            ContentReportingViewModel.ContentReportingViewModelFactory(routeData.asRequest())
        }.value
        // Any result from the launched activity, OK or cancelled, closes this screen without a
        // result of its own.
        submitLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            finishWithoutResult()
        }
        // Observation starts last, so the binding and launcher that updateView relies on already
        // exist.
        viewModel.uiState.observe(this, ::updateView)
    }

    /**
     * The when covers exactly the two request kinds, so a new kind fails to compile here until it
     * gets a title.
     */
    private fun resolveTitle(): String = when (routeData.asRequest()) {
        is ContentModerationService.ReportRequest.AppIssue -> getString(R.string.report_content_title)
        is ContentModerationService.ReportRequest.User -> getString(R.string.report_user_title)
    }

    private fun updateView(uiState: ContentReportingViewModel.UiState) {
        showStep(uiState.reportingStep)
        // A null provider means nothing is ready to submit; the provider needs this activity to
        // build the intent.
        uiState.submitIntentProvider?.let {
            showSubmitReport(it.invoke(this))
        }
    }

    private fun showStep(step: ContentReportingStep) {
        // Repeated emissions of the same step would otherwise replace the fragment again and lose
        // its state.
        if (step == currentStep) return
        val fragmentBundle = Bundle().apply {
            putBoolean(CAN_NAVIGATE_BACK_EXTRA, canNavigateBack(step))
            putSerializable(REPORTING_STEP_EXTRA, step)
        }
        val fragment = getFragment(step).apply {
            arguments = fragmentBundle
        }
        supportFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            replace(viewBinding.contentReportingContainer.id, fragment)
        }.commit()
    }

    private fun showSubmitReport(submitIntent: Intent) {
        // If no activity can handle the intent, a toast is shown and nothing launches.
        if (Util.isCallableIntent(submitIntent))
            submitLauncher.launch(submitIntent)
        else
            ToastUtil.longToast(CoreUiR.string.error_loading_app)
    }

    /**
     * A step allows going back only when an earlier step was actually shown. For example, if the
     * request already has a type, category selection is the first step shown, so back returns
     * false.
     */
    private fun canNavigateBack(step: ContentReportingStep): Boolean = when (step) {
        ContentReportingStep.ContentTypeSelection -> false
        ContentReportingStep.ContentCategorySelection -> routeData.asRequest().data.type == null
        ContentReportingStep.ContentSubmit -> routeData.asRequest().data.category == null
    }

    private fun getFragment(step: ContentReportingStep): Fragment = when (step) {
        // Both selection steps share one fragment class, which tells them apart by
        // REPORTING_STEP_EXTRA.
        ContentReportingStep.ContentTypeSelection, ContentReportingStep.ContentCategorySelection -> {
            SelectContentReportingFragment()
        }

        ContentReportingStep.ContentSubmit -> ContentReportingSubmitFragment()
    }

    /**
     * This is null when the container is empty or its fragment has no step argument, so the first
     * showStep always commits.
     */
    private val currentStep: ContentReportingStep?
        get() {
            return supportFragmentManager.findFragmentById(viewBinding.contentReportingContainer.id)
                ?.arguments?.getSerializable(REPORTING_STEP_EXTRA)
                    as? ContentReportingStep
        }

    companion object {
        const val CAN_NAVIGATE_BACK_EXTRA = "can_navigate_back_extra"
        const val REPORTING_STEP_EXTRA = "reporting_step_extra"
    }
}
