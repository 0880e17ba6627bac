/*
 * Receives calls from native code and forwards them to app services: toasts, dialogs, deep links,
 * notifications, URL opening and file sharing. The services are fetched from Embryo on each
 * access. The dialog methods wrap native button callbacks in DialogButtons and return a
 * NativeDisposable. Disposing it first closes the native callbacks, then disposes the dialog.
 */
package cz.dorvezo.appinterface

import android.content.Intent
import android.net.Uri
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.AppGlobals
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.WebView
import cz.dorvezo.appinterface.GuiAppInterfaceService.DialogButton
import cz.dorvezo.commons.Disposable
import cz.dorvezo.data.MimeType
import cz.dorvezo.deeplink.DeeplinkService
import cz.dorvezo.libsoftphone.callback.NativeDisposable
import cz.dorvezo.libsoftphone.data.push.NotificationRequest
import cz.dorvezo.notification.GuiNotificationService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util
import cz.dorvezo.dialog.ShareFileDialogService
import java.io.File

class NativeGuiAppInterface @JNI private constructor() {
    @JNI
    fun showTransientAlert(message: String) {
        ToastUtil.longToast(message)
    }

    @JNI
    fun showOptionsAlert(
        title: String?,
        message: String?,
        positiveButton: NativeAlertOption?,
        negativeButton: NativeAlertOption?,
        neutralButton: NativeAlertOption?,
    ): NativeDisposable {
        return guiAppInterfaceService.scheduleDialog(
            title = title,
            message = message,
            positiveButton = positiveButton?.let { option ->
                DialogButton(option.name) {
                    // Runs the native callback, then dismisses the dialog; the callback itself is
                    // closed only when the returned handle is disposed.
                    option.onClick()
                    it.dismiss()
                }
            },
            negativeButton = negativeButton?.let { option ->
                DialogButton(option.name) {
                    option.onClick()
                    it.dismiss()
                }
            },
            neutralButton = neutralButton?.let { option ->
                DialogButton(option.name) {
                    option.onClick()
                    it.dismiss()
                }
            },
        ).alsoRun {
            // alsoRun runs this block before disposing the dialog, so the native callbacks are
            // closed before the dialog is dismissed.
            positiveButton?.close()
            negativeButton?.close()
            neutralButton?.close()
        }.toNative()
    }

    @JNI
    fun showSelectDialog(
        title: String?,
        message: String?,
        options: Array<NativeAlertOption>
    ): NativeDisposable {
        // Options map to items by index, so index i from the dialog runs options[i]'s callback.
        // Callbacks are closed both when the dialog is dismissed and when the handle is disposed.
        return guiAppInterfaceService.scheduleOptionsDialog(
            title = title,
            message = message,
            options = options.map(NativeAlertOption::name),
            onOptionSelected = { dialog, index ->
                options[index].onClick()
                dialog.dismiss()
            },
            onDismiss = {
                options.forEach { it.onClick.close() }
            }
        ).alsoRun {
            options.forEach { it.onClick.close() }
        }.toNative()
    }

    @JNI
    fun showError(
        title: String,
        message: String?
    ): NativeDisposable {
        // The error dialog carries no native callbacks, so the handle only disposes the dialog.
        return guiAppInterfaceService.scheduleErrorDialog(title, message).toNative()
    }

    @JNI
    fun onAppPathCalled(appPath: String) {
        // The path is parsed as a URI in a VIEW intent and resolved like an external deep link.
        // When no navigation matches, it is logged and nothing opens.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appPath))
        val deeplinkHandle = deeplinkService.getNavigationIntent(intent)
        if (deeplinkHandle == null) {
            LOG.error("Could not handle app path: $appPath")
        } else {
            // Triggered with the initial Application as context; the assertion requires it to
            // exist.
            deeplinkHandle.trigger(AppGlobals.getInitialApplication()!!)
        }
    }

    /**
     * Wraps this Disposable so onDispose runs before the original disposal.
     */
    private fun Disposable.alsoRun(onDispose: () -> Unit = {}): Disposable {
        return Disposable.fromRunnable {
            onDispose()
            this.dispose()
        }
    }

    private fun Disposable.toNative(): NativeDisposable {
        return NativeDisposable(this)
    }

    /**
     * Each getter asks Embryo again on every use; no service instance is cached here.
     */
    private val deeplinkService: DeeplinkService
        get() = Embryo.getService(DeeplinkService::class.java)

    private val guiAppInterfaceService: GuiAppInterfaceService
        get() = Embryo.getService(GuiAppInterfaceService::class.java)

    private val notificationService: GuiNotificationService
        get() = Embryo.getService(GuiNotificationService::class.java)

    private val shareFileDialogService: ShareFileDialogService
        get() = Embryo.getService(ShareFileDialogService::class.java)

    @JNI
    fun showNotification(notificationRequest: NotificationRequest) {
        notificationService.showNotificationRequest(notificationRequest)
    }

    @JNI
    fun openUrlInBrowser(url: String, title: String?, inAppBrowser: Boolean) {
        // The in-app browser opens a WebView route, using an empty title when none is given;
        // otherwise the URL goes to Util.openUrl.
        if (inAppBrowser) {
            Router
                .createIntent(AndroidUtil.getContext()) { destination(WebView(title.orEmpty(), url)) }
                .launch(AndroidUtil.getContext())
        } else {
            Util.openUrl(AndroidUtil.getContext(), url)
        }
    }

    @JNI
    fun showFileSharingDialog(title: String?, description: String?, contentType: String?, filePath: String?) {
        // Each failed check logs an error and returns without showing any dialog.
        if (filePath == null) {
            LOG.error("File path is null")
            return
        }

        val file = File(filePath)

        if (!file.exists()) {
            LOG.error("File does not exist: $filePath")
            return
        }

        // A null contentType passes a null MIME type on. An unrecognised one returns from the
        // whole method, because let and run are inline.
        val mimeType = contentType?.let { type ->
            MimeType.fromString(type) ?: run {
                LOG.error("Invalid mime type: $type")
                return
            }
        }

        val shareFileRequest = ShareFileDialogService.ShareFileRequest(title, description, mimeType, file)
        shareFileDialogService.showShareFileDialog(shareFileRequest)
    }

    companion object {
        private val LOG = Log(NativeGuiAppInterface::class.java)

        @JNI
        @JvmStatic
        external fun resetIfRequested()
    }
}
