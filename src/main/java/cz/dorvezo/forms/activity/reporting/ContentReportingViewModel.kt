package cz.dorvezo.forms.activity.reporting

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.content.ContentModerationService
import cz.dorvezo.softphone.content.ContentModerationService.ReportRequest
import cz.dorvezo.softphone.content.ContentModerationService.ReportingContent
import cz.dorvezo.startup.Embryo

/**
 * State of the content reporting screen: which step is shown, what has been chosen so far and,
 * once the report is confirmed, how to send it.
 *
 * The steps run type -> category -> submit; a step whose answer the request already carries is
 * skipped. Confirming the submit step produces [UiState.submitIntentProvider], an e-mail to the
 * support address with the report.
 */
class ContentReportingViewModel(
    private val request: ReportRequest,
    private val contents: List<ReportingContent>,
) : ViewModel() {

    enum class ContentReportingStep {
        ContentTypeSelection,
        ContentCategorySelection,
        ContentSubmit,
    }

    data class UiState(
        val reportingStep: ContentReportingStep,
        val reportData: ReportRequest.Data,
        val contents: List<ReportingContent>,
        /**
         * Set once the report is confirmed; builds the intent that sends it.
         */
        val submitIntentProvider: ((Context) -> Intent)? = null,
    )

    private val _uiState = MutableLiveData(
        UiState(
            reportingStep = firstStep(request.data),
            reportData = request.data,
            contents = contents,
        )
    )
    val uiState: LiveData<UiState> get() = _uiState

    private val state: UiState get() = _uiState.value!!

    fun onContentSelected(content: ReportingContent) {
        val data = when (content) {
            is ReportingContent.Type -> state.reportData.copy(type = content)
            is ReportingContent.Category -> state.reportData.copy(category = content)
        }
        _uiState.value = state.copy(reportData = data)
    }

    fun onContentDescriptionChanged(details: String) {
        if (details == state.reportData.details) return
        _uiState.value = state.copy(reportData = state.reportData.copy(details = details))
    }

    fun onStepCompleted(step: ContentReportingStep) {
        when (step) {
            ContentReportingStep.ContentTypeSelection -> {
                if (state.reportData.type == null) return
                moveTo(
                    if (request.data.category == null) ContentReportingStep.ContentCategorySelection
                    else ContentReportingStep.ContentSubmit
                )
            }
            ContentReportingStep.ContentCategorySelection -> {
                if (state.reportData.category == null) return
                moveTo(ContentReportingStep.ContentSubmit)
            }
            ContentReportingStep.ContentSubmit -> {
                val data = state.reportData
                if (!data.isValid) return
                _uiState.value = state.copy(submitIntentProvider = { context -> createSubmitIntent(context, data) })
            }
        }
    }

    fun onStepCancelled(step: ContentReportingStep) {
        when (step) {
            ContentReportingStep.ContentTypeSelection -> Unit
            ContentReportingStep.ContentCategorySelection -> moveTo(ContentReportingStep.ContentTypeSelection)
            ContentReportingStep.ContentSubmit -> moveTo(
                if (request.data.category == null) ContentReportingStep.ContentCategorySelection
                else ContentReportingStep.ContentTypeSelection
            )
        }
    }

    private fun moveTo(step: ContentReportingStep) {
        _uiState.value = state.copy(reportingStep = step, submitIntentProvider = null)
    }

    /**
     * An e-mail to the support address. The body lists the chosen type and category (by their
     * labels), the reported user for a user report, and the details.
     */
    private fun createSubmitIntent(context: Context, data: ReportRequest.Data): Intent {
        val subject = context.getString(
            when (request) {
                is ReportRequest.User -> R.string.report_user_title
                is ReportRequest.AppIssue -> R.string.report_content_title
            }
        )
        val body = buildList {
            data.type?.let { add(context.getString(it.labelRes)) }
            data.category?.let { add(context.getString(it.labelRes)) }
            if (request is ReportRequest.User) {
                add(request.userInfo.name)
                addAll(request.userInfo.uri)
            }
            if (data.details.isNotBlank()) add(data.details)
        }.joinToString("\n")

        val address = GuiPreferences.instance().supportEmail.get().orEmpty()
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            if (address.isNotBlank()) putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
    }

    /**
     * Creates the view model for the request, with the reporting contents the moderation service
     * offers.
     */
    class ContentReportingViewModelFactory(private val request: ReportRequest) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val contents = Embryo.getService(ContentModerationService::class.java).reportingContents
            return ContentReportingViewModel(request, contents) as T
        }
    }

    private companion object {
        fun firstStep(data: ReportRequest.Data): ContentReportingStep = when {
            data.type == null -> ContentReportingStep.ContentTypeSelection
            data.category == null -> ContentReportingStep.ContentCategorySelection
            else -> ContentReportingStep.ContentSubmit
        }
    }
}
