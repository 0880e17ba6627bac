/*
 * Supplies settings for an embedded web client. These are an IPC communicator built for a caller's
 * coroutine scope and configured by a setup lambda, JavaScript to inject for a given URI, and user
 * agents per account id, both as a full map and with a nullable default.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.web.IpcCommunicator
import cz.dorvezo.android.reactive.softphone.repository.data.web.JavaScriptInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface WebClientRepository {
    fun getIpcCommunicator(
        scope: CoroutineScope,
        setup: IpcCommunicator.Setup.() -> Unit,
    ): IpcCommunicator

    fun getCustomJavaScript(uri: Uri): JavaScriptInjection

    fun getUserAgent(accountId: String): Flow<String?>

    val userAgents: StateFlow<Map<String, String?>>

    val defaultUserAgent: StateFlow<String?>
}
