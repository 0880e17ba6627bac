/*
 * Contract for bridging a WebView page with native IPC: install, set up on page start, send
 * requests, then close.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.webkit.WebView
import cz.dorvezo.softphone.browser.ipc.jni.NativeExportLogsResultCallback

interface IPCMediator : AutoCloseable {
    fun onPageStarted(view: WebView)
    fun installTo(webView: WebView, scope: IPCScope)
    fun sendLeaveConferencingRoomRequest()
    fun exportLogs(callback: NativeExportLogsResultCallback)
    override fun close()
}
