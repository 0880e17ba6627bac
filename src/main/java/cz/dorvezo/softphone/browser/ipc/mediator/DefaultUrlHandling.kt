/*
 * Forwards URL-open requests from IPC to Util.openUrl, using the stored context.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.content.Context
import android.net.Uri
import cz.dorvezo.util.Util

class DefaultUrlHandling(private val context: Context) : IPCCapability.UrlHandling {

    override fun onOpenURL(uri: Uri) {
        Util.openUrl(context, uri)
    }
}
