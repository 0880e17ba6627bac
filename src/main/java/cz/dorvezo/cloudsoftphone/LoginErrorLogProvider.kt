/*
 * Adapts the InitialDownloaderService log text to the log presenter's LogProvider contract,
 * returning it as a single Sip log entry.
 */
package cz.dorvezo.cloudsoftphone

import cz.dorvezo.forms.activity.mvxview.LogPresenter.LogProvider
import cz.dorvezo.forms.activity.mvxview.LogPresenter.LogProvider.LogData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provider exposing the initial downloader log
 */
class LoginErrorLogProvider(
    private val initialDownloader: InitialDownloaderService,
) : LogProvider {

    /**
     * Reads the downloader log on the Default dispatcher and always returns a one-element list.
     */
    override suspend fun provideLogs(): List<LogData> {
        return withContext(Dispatchers.Default) {
            mutableListOf<LogData>().apply {
                add(getLogs())
            }
        }
    }

    override fun clearLogs() {
    }

    private fun getLogs(): LogData {
        return LogData.Sip(initialDownloader.log)
    }
}
