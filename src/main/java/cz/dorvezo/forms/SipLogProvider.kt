package cz.dorvezo.forms

import cz.dorvezo.forms.activity.mvxview.LogPresenter
import cz.dorvezo.util.clearDeviceLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SipLogProvider : LogPresenter.LogProvider {
    /**
     * Log collection runs on Dispatchers.Default, so a main-thread caller is not blocked.
     */
    override suspend fun provideLogs(): List<LogPresenter.LogProvider.LogData> = withContext(Dispatchers.Default) { provideLogsBlock() }

    override fun clearLogs() = clearDeviceLog()
}
