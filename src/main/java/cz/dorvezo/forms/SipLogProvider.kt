/*
 * Supplies logs to the log presenter. provideLogs runs the collection on the Default dispatcher
 * rather than the caller's thread and returns the SIP log followed by the system log. clearLogs
 * delegates straight to the device-log clear helper.
 */
package cz.dorvezo.forms

import cz.dorvezo.forms.activity.mvxview.LogPresenter
import cz.dorvezo.util.clearDeviceLog
import cz.dorvezo.util.collectLogCatLog
import cz.dorvezo.util.collectSipLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SipLogProvider : LogPresenter.LogProvider {
    override suspend fun provideLogs(): List<LogPresenter.LogProvider.LogData> = withContext(Dispatchers.Default) { provideLogsBlock() }

    override fun clearLogs() = clearDeviceLog()

    /**
     * Collects the logs synchronously: the SIP log first, then the system log.
     */
    private fun provideLogsBlock(): List<LogPresenter.LogProvider.LogData> = listOf(
        LogPresenter.LogProvider.LogData.Sip(collectSipLog()),
        LogPresenter.LogProvider.LogData.Logcat(collectLogCatLog()),
    )
}
