/*
 * Presents a flow of download results as a Flow<T> that emits only the DownloadInfo items.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilterDownloadInfoFlow<T>(
    private val flow: Flow<InitialDownloaderRepository.DownloadResult>,
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // Each collect call collects the upstream and passes every value through
        // FilterDownloadInfoCollector, which does the filtering.
        flow.collect(FilterDownloadInfoCollector(collector))
    }

}
