/*
 * Shows a list dialog of a config's entry labels for an event. Picking an entry records its dial
 * action in the event's transients and posts the event. Cancelling a message event sets its result
 * to 4. Only one dialog is tracked at a time: show dismisses the previous dialog first, and the
 * dismiss listener clears the reference only if it still points at the dialog being dismissed, so
 * isShowing reflects whether the latest dialog is open.
 */
package cz.dorvezo.softphone.content

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString

import androidx.appcompat.app.AlertDialog

import cz.dorvezo.data.nrewrite.NRewriting
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.data.DialActionItem
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.Util
import cz.dorvezo.util.ViewUtil

import java.util.stream.IntStream

object CallActionSheetConfigDialog {

    interface CallActionSheetConfigDialogInterface : DialogInterface {

        val isShowing: Boolean

        fun show(context: Context, config: CallActionSheetConfig)

    }

    fun create(): CallActionSheetConfigDialogInterface = CallActionSheetConfigDialogImpl()

    private class CallActionSheetConfigDialogImpl : CallActionSheetConfigDialogInterface {

        private var dialog: DialogInterface? = null

        override fun show(context: Context, config: CallActionSheetConfig) {
            // Closes any open sheet before building a new one, so two sheets are never tracked at
            // once.
            dismiss()
            val builder = AlertDialog.Builder(context)
            builder.setTitle(
                context.getString(
                    R.string.dial_action_sheet_title,
                    Util.getUserName(config.event.getRemoteUser(0))
                )
            )
            // Labels are converted one to one in entry order, so the clicked index maps straight
            // back into config.entries.
            val options: Array<out CharSequence> = arrayListOf<SpannableString>().run {
                config.entries.forEach {
                    add(Util.getFontSpannableString(it.label))
                }
                toTypedArray()
            }
            builder.setItems(options) { dialogInterface, index ->
                val action = config.entries[index].action
                handleCallAction(config, action!!)
                dialogInterface.dismiss()
            }
            builder.setOnCancelListener { cancelCallAction(config) }
            builder.setOnDismissListener { dismissed ->
                if (this@CallActionSheetConfigDialogImpl.dialog === dismissed) {
                    this@CallActionSheetConfigDialogImpl.dialog = null
                }
            }
            val alertDialog = builder.create()
            this.dialog = alertDialog
            ViewUtil.setDialogShowListener(alertDialog)
            alertDialog.show()
        }

        override val isShowing: Boolean get() = (dialog != null)

        override fun cancel() {
            dialog?.cancel()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }

        private fun handleCallAction(config: CallActionSheetConfig, dialAction: DialAction) {
            val event = config.event
            // Message events get the action as a JSON dial action set. Call events get only the
            // action id, and only if the action applies. Any other event is posted unchanged.
            when (event) {
                is MessageEvent -> {
                    event.transients["dialAction"] =
                        DialActionSet.dialActionSetForMessageAction(dialAction).asJson()
                }
                is CallEvent -> {
                    // If the action does not apply, a toast is shown and the event is not posted
                    // at all.
                    if (!isApplicableForCall(dialAction)) {
                        ToastUtil.longToast(R.string.dial_action_cannot_apply)
                        return
                    }
                    event.transients["dialAction"] = dialAction.id
                }
                else -> {}
            }
            Instance.Events.post(event)
        }

        private fun cancelCallAction(config: CallActionSheetConfig) {
            val event = config.event
            if (event is MessageEvent) {
                event.setResult(4)
            }
        }

        private fun isApplicableForCall(dialAction: DialAction): Boolean {
            // Scans the stored action items for the first one whose action equals the given one.
            // If there is no match, including when there are zero items and the range 0..-1 is
            // empty, the action counts as applicable. Otherwise that item's rewriting XML must
            // contain a dial action.
            val item: DialActionItem = IntStream.rangeClosed(
                0,
                Instance.Storage.DialAction.getActionCount() - 1
            ).mapToObj { i ->
                Instance.Storage.DialAction.getActionItem(i).clone()
            }.filter { it.action == dialAction }.findFirst().orElse(null)
                ?: return true
            return NRewriting(item.rewritingXml).containsDialAction()
        }
    }
}
