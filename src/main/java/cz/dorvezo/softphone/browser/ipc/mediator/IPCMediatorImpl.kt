/*
 * Relays strings between a WebView's JS interface and a NativeIPCMediator. Native output goes
 * through onSend to IPCWebViewInterface.sendMessage, and JS messages go through onReceive to
 * NativeIPCMediator.onReceive. installTo must run before onPageStarted for the channel to be set
 * up. A message arriving while the other side is null is logged and dropped. close clears both
 * sides, so the next onPageStarted creates a new native mediator.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.webkit.WebView
import cz.dorvezo.browser.WebViewLogProvider
import cz.dorvezo.softphone.browser.ipc.jni.NativeExportLogsResultCallback
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator

class IPCMediatorImpl(private val scope: IPCMediatorScope) : IPCMediator {
    private var ipcWebViewInterface: IPCWebViewInterface? = null
    private var nativeMediator: NativeIPCMediator? = null

    private fun onSend(message: String?) {
        // Null messages from the native side are ignored.
        message ?: return
        val ipcWebViewInterface = ipcWebViewInterface
        if (ipcWebViewInterface == null) {
            LOG.warning("IPCMediator sent message before JS was ready")
            return
        }
        ipcWebViewInterface.sendMessage(message)
    }

    private fun onReceive(message: String) {
        val nativeMediator = nativeMediator
        if (nativeMediator == null) {
            LOG.warning("JS sent message before IPCMediator was ready")
            return
        }
        nativeMediator.onReceive(message)
    }

    /**
     * False when there is no native mediator or no Conferencing capability. Otherwise the first
     * such capability decides.
     */
    private val isInConference: Boolean
        get() = nativeMediator != null && scope.ipcCapabilities.filterIsInstance<IPCCapability.Conferencing>()
            .firstOrNull()?.isInConference ?: false

    override fun onPageStarted(view: WebView) {
        // The channel is set up again on each page start. This is skipped if installTo has not run
        // yet.
        ipcWebViewInterface?.let {
            LOG.info("Setting up IPCWebViewInterface")
            it.setupChannel()
        }
        // Created only once and reused across later page starts until close.
        if (nativeMediator == null) {
            LOG.info("Creating NativeIPCMediator")
            nativeMediator = NativeIPCMediator(scope) { onSend(it) }
        }
    }

    override fun installTo(webView: WebView, scope: IPCScope) {
        // The scope string names the JS global object that holds the channel.
        ipcWebViewInterface =
            IPCWebViewInterface(webView, scope.getScope()) { message -> onReceive(message) }
    }

    override fun sendLeaveConferencingRoomRequest() {
        // Does nothing unless the native mediator exists and a conference is active.
        if (nativeMediator != null && isInConference) {
            LOG.info("Sending leave conferencing room request")
            nativeMediator!!.onLeaveConferencingRoom()
        }
    }

    override fun exportLogs(callback: NativeExportLogsResultCallback) {
        // Without a native mediator the callback is never invoked.
        if (nativeMediator != null) {
            LOG.info("Exporting logs")
            nativeMediator!!.onExportLogs(callback)
        }
    }

    /**
     * The native mediator is closed before the JS interface. Each field is nulled, so a second
     * close does nothing.
     */
    override fun close() {
        nativeMediator?.let {
            LOG.info("Closing NativeIPCMediator")
            it.close()
            nativeMediator = null
        }

        ipcWebViewInterface?.let {
            LOG.info("Closing IPCWebViewInterface")
            it.close()
            ipcWebViewInterface = null
        }
    }

    companion object {
        val LOG = WebViewLogProvider.createLog(IPCMediatorImpl::class.java)
    }
}
