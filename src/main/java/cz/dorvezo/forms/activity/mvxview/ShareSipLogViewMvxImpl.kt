/*
 * Renders each LogShareState as an AlertDialog and forwards the user's choices to the registered
 * listeners. showDialog keeps at most one dialog open: it dismisses the previous one, builds a
 * dialog for the new state, applies the app font, shows it and remembers it. The Saving and
 * PermissionError dialogs report onSaveLogSelected to start or retry a save. OK, Cancel and
 * back-press cancels report onDismiss. The progress dialog cannot be cancelled, so it stays until
 * the next showDialog call replaces it.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.font.FontService
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState
import cz.dorvezo.gui.R
import cz.dorvezo.util.ViewUtil

class ShareSipLogViewMvxImpl : BaseObservableViewMvx<ShareSipLogViewMvx.Listener>(), ShareSipLogViewMvx {

    /**
     * This is the last dialog shown. It is dismissed at the start of every showDialog call, so
     * dialogs from this view never stack.
     */
    private var currentDialog: DialogInterface? = null
    private val fontService = getService(FontService::class.java)

    override fun showDialog(context: Context, state: LogShareState) {
        currentDialog?.dismiss()
        // Idle and any other unmatched state return here after the old dialog has been dismissed,
        // so they clear the screen and show nothing.
        val builder = when (state) {
            is LogShareState.Saving -> getSavingDialog(state.fileName, context)
            is LogShareState.SaveDone -> getSaveDoneDialog(state.filePath, context)
            is LogShareState.SaveError -> getSaveErrorDialog(state.filePath, context)
            is LogShareState.PermissionError -> getPermissionErrorDialog(state.fileName, context)
            is LogShareState.Progress -> getProgressDialog(state.title, context)
            else -> return
        }
        val dialog = builder.create()
        ViewUtil.applyFontToDialog(dialog)
        dialog.show()
        currentDialog = dialog
    }

    private fun getSavingDialog(fileName: String, context: Context): AlertDialog.Builder {
        // The field is pre-filled with the suggested name, and the user may edit it before saving.
        val text = EditText(context).apply {
            typeface = fontService.getDefaultFont()
            setText(fileName)
        }

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The text is read at click time, so listeners get the name as edited by the
                    // user rather than the original fileName.
                    listeners.forEach { it.onSaveLogSelected(text.text.toString()) }
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    listeners.forEach { it.onDismiss() }
                }
            }
            // The dialog is dismissed after listeners are notified, whichever button was pressed.
            dialog.dismiss()
        }

        return AlertDialog.Builder(context).apply {
            setTitle(R.string.save)
            setMessage(R.string.please_enter_filename)
            setPositiveButton(R.string.save, listener)
            setNegativeButton(android.R.string.cancel, listener)
            setView(text)
            setCancelable(true)
            // A back press or outside tap is reported as onDismiss, the same as Cancel.
            setOnCancelListener {
                listeners.forEach { it.onDismiss() }
            }
        }
    }

    private fun getSaveDoneDialog(filePath: String, context: Context): AlertDialog.Builder {
        // OK only reports onDismiss, because AlertDialog buttons close the dialog themselves.
        val listener = DialogInterface.OnClickListener { _, _ ->
            listeners.forEach { it.onDismiss() }
        }

        return AlertDialog.Builder(context).apply {
            setTitle(R.string.saved)
            // The saved file path is formatted into the message text.
            setMessage(
                AndroidUtil.getResources().getString(R.string.save_log_done, filePath)
            )
            setPositiveButton(android.R.string.ok, listener)
            setCancelable(true)
            setOnCancelListener {
                listeners.forEach { it.onDismiss() }
            }
        }
    }

    private fun getSaveErrorDialog(filePath: String, context: Context): AlertDialog.Builder {
        val listener = DialogInterface.OnClickListener { _, _ ->
            listeners.forEach { it.onDismiss() }
        }

        return AlertDialog.Builder(context).apply {
            setTitle(cz.dorvezo.libsoftphone.R.string.error)
            setMessage(
                AndroidUtil.getResources().getString(R.string.save_log_error, filePath)
            )
            setPositiveButton(android.R.string.ok, listener)
            setCancelable(true)
            setOnCancelListener {
                listeners.forEach { it.onDismiss() }
            }
        }
    }

    private fun getPermissionErrorDialog(fileName: String, context: Context): AlertDialog.Builder {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Retry resends the original fileName, so listeners can start the save again,
                    // which requests the permission again.
                    listeners.forEach { it.onSaveLogSelected(fileName) }
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    listeners.forEach { it.onDismiss() }
                }
            }
            dialog.dismiss()
        }

        return AlertDialog.Builder(context).apply {
            setTitle(cz.dorvezo.libsoftphone.R.string.error)
            setMessage(R.string.save_log_permission_error)
            setPositiveButton(R.string.retry, listener)
            setNegativeButton(android.R.string.cancel, listener)
            // This dialog cannot be cancelled, so the user must press Retry or Cancel to close it.
            setCancelable(false)
            setOnCancelListener {
                listeners.forEach { it.onDismiss() }
            }
        }
    }

    private fun getProgressDialog(title: String, context: Context): AlertDialog.Builder {
        // The progress dialog is made non-cancelable, so only the next showDialog call removes it.
        return ViewUtil
            .createProgressDialog(context, title, null)
            .apply { setCancelable(false) }
    }
}
