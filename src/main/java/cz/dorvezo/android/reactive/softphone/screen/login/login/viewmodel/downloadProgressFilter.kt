/*
 * Passes download progress through only while the process control reports running; at any other
 * time it yields null.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.commons.observable.CancellableProcessFlow

private suspend fun downloadProgressFilter(
    info: InitialDownloaderRepository.ProgressInfo,
    control: CancellableProcessFlow.Control,
) = if (control.isRunning()) info else null
