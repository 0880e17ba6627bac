/*
 * Loads SIP and Android log texts from a LogProvider into LiveData and lets the user share or
 * upload them. Loading runs as one coroutine in the owner's lifecycleScope, and a progress flag is
 * exposed alongside the logs. refreshLogs clears the provider before reloading, and cancelLoadLogs
 * stops an active load. Share and upload read the logs last published and do nothing while that
 * list is empty.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.gui.R
import cz.dorvezo.util.ShareLogOption
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.generateDeviceLogDefaultFileName
import cz.dorvezo.util.shareDeviceLog
import cz.dorvezo.util.uploadDeviceLog

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LogPresenter(
        owner: LifecycleOwner,
        private val provider: LogProvider
) : BaseObservablePresenterMvx<LogPresenter.Listener>(owner) {

    /**
     * Jobs launched here are cancelled when the owner's lifecycle is destroyed.
     */
    private val loadingScope = owner.lifecycleScope

    private var loadingJob: Job? = null

    private val logsData: MutableLiveData<List<LogProvider.LogData>> = MutableLiveData(emptyList())
    private val loadingProgressData: MutableLiveData<Boolean> = MutableLiveData(false)

    val logs: LiveData<List<LogProvider.LogData>> get() = logsData
    val loadingProgress: LiveData<Boolean> get() = loadingProgressData

    fun loadLogs() {
        if (isLoading()) {
            // already loading - nothing to do
            return
        }
        // lifecycleScope runs on the main thread, so setting LiveData values directly is allowed.
        loadingJob = loadingScope.launch {
            loadingProgressData.value = true
            val providedLogs = provider.provideLogs()
            // Publishing is skipped if the job was cancelled while provideLogs ran, since
            // cancelLoadLogs has already reset progress.
            if (isActive) {
                loadingProgressData.value = false
                logsData.value = providedLogs
            }
        }
    }

    fun cancelLoadLogs() {
        if (!isLoading()) return
        // Progress is reset here because a cancelled job skips its own reset.
        loadingProgressData.value = false
        loadingJob?.cancel()
    }

    /**
     * Refused during a load so that clearLogs cannot run under an in-flight provideLogs.
     */
    fun refreshLogs() {
        if (isLoading()) {
            // already loading - nothing to do
            return
        }
        provider.clearLogs()
        loadLogs()
    }

    fun shareLogs(context: Context, options: Collection<ShareLogOption>) {
        if (logsData.value.isNullOrEmpty()) {
            return
        }
        // The value is non-null after the check above. Each entry's raw text is passed in list
        // order.
        val logs = requireNotNull(logsData.value).map { it.data }.toTypedArray()
        if (!shareDeviceLog(
                        log = logs,
                        context = context,
                        fileName = generateDeviceLogDefaultFileName(LOG_NAME),
                        options = options
                )) {
            // The toast is shown only when shareDeviceLog returns false.
            ToastUtil.longToast(R.string.share_log_failed)
        }
    }

    fun uploadLogs(context: Context, uploadUrl: String) {
        if (logsData.value.isNullOrEmpty()) {
            return
        }
        val logs = requireNotNull(logsData.value).map { it.data }.toTypedArray()
        // Only a failed upload is reported to the user. Success stays silent.
        uploadDeviceLog(
                log = logs,
                uploadUrl = uploadUrl
        ) { isSuccessful: Boolean ->
            if (!isSuccessful) {
                ToastUtil.longToast(R.string.post_log_failed_title)
            }
        }
    }

    private fun isLoading(): Boolean {
        // A finished or cancelled job counts as idle, so a new load may start.
        return loadingJob?.isActive == true
    }

    interface Listener

    interface LogProvider {
        fun clearLogs()
        suspend fun provideLogs() : List<LogData>
        sealed class LogData(@StringRes val titleRes: Int, val data: String) {
            class Logcat(data: String) : LogData(R.string.sip_log_tab_android, data)
            class Sip(data: String) : LogData(R.string.sip_log_tab_sip, data)
        }
    }

    private companion object {
        /**
         * Log name used as default file name hint when sharing logs.
         */
        private const val LOG_NAME = "SIP"
    }
}
