/*
 * Routes each new window a page asks for into its own WebView inside an AlertDialog and keeps a
 * map from that view to its dialog. onShowCustomTab builds the dialog, records it, returns the
 * view through the request message and then shows it. onHideCustomTab removes the entry, dismisses
 * the dialog and destroys the view. It is reached from the dialog's dismiss listener, from the
 * caller, and from onDestroy once the lifecycle owner passed to the constructor is destroyed.
 */
package cz.dorvezo.softphone.browser

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.gui.softphone.databinding.CustomWebTabDialogBinding
import java.util.function.Supplier

/**
 * Shows web views opened by the page as new windows in dialogs and tears them down
 * when the lifecycle owner is destroyed.
 */
internal class WebViewCustomTabHandler(
    private val context: Context,
    lifecycleOwner: LifecycleOwner
) : ChromeClientHandler.CustomTabCallback,
    DefaultLifecycleObserver {

    /**
     * Holds one entry per open popup, from onShowCustomTab until the first onHideCustomTab for
     * that view.
     */
    private var mCustomTabs: MutableMap<WebView, DialogInterface> = mutableMapOf()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onShowCustomTab(
        viewFactory: Supplier<WebView>,
        dialog: Boolean,
        resultMsg: Message
    ): Boolean {
        val view: WebView = viewFactory.get()
        val tabDialog: Dialog = createDialog(view)
        mCustomTabs[view] = tabDialog

        // resultMsg.obj must be a WebView.WebViewTransport or the cast throws ClassCastException;
        // sending the message hands the new view to the WebView that requested the window.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.setWebView(view)
        resultMsg.sendToTarget()

        tabDialog.show()

        val window: Window? = tabDialog.window
        if (window != null) {
            // Let the dialog take focus so the keyboard can be used in the web view
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        return true
    }

    override fun onHideCustomTab(view: WebView) {
        // The dismiss listener calls back in here after dismiss, but the entry is already gone, so
        // remove returns null and dismiss is not repeated.
        mCustomTabs.remove(view)?.dismiss()
        view.destroy()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Iterate over a copy, onHideCustomTab removes entries from the map
        for (view: WebView in mCustomTabs.keys.toList()) {
            onHideCustomTab(view)
        }
    }

    private fun createDialog(view: WebView): Dialog {
        val binding: CustomWebTabDialogBinding =
            CustomWebTabDialogBinding.inflate(LayoutInflater.from(context))
        // The container height is 60% of AndroidUtil.getScreenHeight(), truncated to Int; a height
        // of 2000 gives 1200.
        binding.webViewContainer.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (AndroidUtil.getScreenHeight() * 0.6).toInt()
        )
        binding.webViewContainer.addView(view)

        val dialog: AlertDialog = AlertDialog.Builder(context)
            .setView(binding.root).create()

        // Back navigates within the web view history before closing the dialog
        onBackPressed(dialog) {
            if (view.canGoBack()) {
                view.goBack()
                true
            } else {
                false
            }
        }
        // Every way the dialog closes, including the default back handling, ends here, so the map
        // entry and the WebView are released.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { d: DialogInterface? ->
            onHideCustomTab(
                view
            )
        })
        return dialog
    }

    private fun onBackPressed(dialog: AlertDialog, handle: () -> Boolean) {
        // When handle returns false, the callback disables itself and dispatches back again, so
        // the dialog's own back handling closes it.
        dialog.onBackPressedDispatcher
            .addCallback(dialog) { callback: OnBackPressedCallback ->
                if (!handle()) {
                    callback.isEnabled = false
                    dialog.onBackPressedDispatcher.onBackPressed()
                }
            }
    }
}
