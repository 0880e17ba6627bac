/*
 * Wraps a downstream collector so that, of all download results, only DownloadInfo values reach
 * it.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository

import kotlinx.coroutines.flow.FlowCollector

class FilterDownloadInfoCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<InitialDownloaderRepository.DownloadResult> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: InitialDownloaderRepository.DownloadResult) {
        // Any other DownloadResult returns without emitting, so the downstream may see nothing at
        // all.
        if (value is InitialDownloaderRepository.DownloadInfo) {
            collector.emit(value as T)
        }
    }

}
