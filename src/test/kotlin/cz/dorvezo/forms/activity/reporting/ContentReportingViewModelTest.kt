package cz.dorvezo.forms.activity.reporting

import cz.dorvezo.forms.activity.reporting.ContentReportingViewModel.ContentReportingStep
import cz.dorvezo.softphone.content.ContentModerationService.ReportRequest
import cz.dorvezo.softphone.content.ContentModerationService.ReportingContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The order of the reporting steps, the steps skipped for what the request already carries, and that a report is
 * sent only once it has both a type and a category.
 */
@RunWith(RobolectricTestRunner::class)
class ContentReportingViewModelTest {
    private val contents = listOf(ReportingContent.Type.Call, ReportingContent.Category.Fraud)

    @Test
    fun appIssueStepsThroughTypeAndCategoryAndBack() {
        val model = ContentReportingViewModel(ReportRequest.AppIssue(), contents)
        assertEquals(ContentReportingStep.ContentTypeSelection, model.uiState.value!!.reportingStep)

        // Next without a choice stays on the step.
        model.onStepCompleted(ContentReportingStep.ContentTypeSelection)
        assertEquals(ContentReportingStep.ContentTypeSelection, model.uiState.value!!.reportingStep)

        model.onContentSelected(ReportingContent.Type.Call)
        model.onStepCompleted(ContentReportingStep.ContentTypeSelection)
        assertEquals(ContentReportingStep.ContentCategorySelection, model.uiState.value!!.reportingStep)
        model.onContentSelected(ReportingContent.Category.Fraud)
        model.onStepCompleted(ContentReportingStep.ContentCategorySelection)
        assertEquals(ContentReportingStep.ContentSubmit, model.uiState.value!!.reportingStep)

        // Back from the submit step returns to the category step, which the user saw, keeping the choices.
        model.onStepCancelled(ContentReportingStep.ContentSubmit)
        assertEquals(ContentReportingStep.ContentCategorySelection, model.uiState.value!!.reportingStep)
        assertEquals(ReportingContent.Category.Fraud, model.uiState.value!!.reportData.category)
    }

    @Test
    fun presetReportSubmitsOnlyWhenComplete() {
        val preset = ContentReportingViewModel(ReportRequest.AppIssue(ReportRequest.Data(ReportingContent.Type.Call,
            ReportingContent.Category.Fraud)), contents)
        assertEquals(ContentReportingStep.ContentSubmit, preset.uiState.value!!.reportingStep)
        preset.onStepCompleted(ContentReportingStep.ContentSubmit)
        assertNotNull(preset.uiState.value!!.submitIntentProvider)
        // Back from a submit step whose category came with the request goes to the type step.
        preset.onStepCancelled(ContentReportingStep.ContentSubmit)
        assertEquals(ContentReportingStep.ContentTypeSelection, preset.uiState.value!!.reportingStep)
        assertNull(preset.uiState.value!!.submitIntentProvider)

        val typeOnly = ContentReportingViewModel(ReportRequest.AppIssue(ReportRequest.Data(ReportingContent.Type.Call)), contents)
        typeOnly.onStepCompleted(ContentReportingStep.ContentSubmit)
        assertNull(typeOnly.uiState.value!!.submitIntentProvider)
    }
}
