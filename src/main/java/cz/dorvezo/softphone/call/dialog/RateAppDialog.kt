/*
 * Shows a dialog asking the user to rate the app, records the answer in a shared preference and
 * opens the store listing on request. create hands out a fresh implementation that holds at most
 * one open dialog. showRateApp closes any earlier dialog, builds and shows a new one, then stores
 * the current time as the last query. The buttons overwrite that value with -2 for rating now or
 * -1 for declining, while "later" leaves the timestamp in place.
 */
package cz.dorvezo.softphone.call.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.util.ApplicationUtil
import cz.dorvezo.util.DateTimeFormatter
import cz.dorvezo.util.ViewUtil

object RateAppDialog {
    fun create(context: Context): RateAppDialogInterface {
        return RateAppDialogImpl(context)
    }

    private class RateAppDialogImpl(private val context: Context) : RateAppDialogInterface {
        /**
         * Set only while a dialog is shown. The dismiss listener resets it, so cancel and dismiss
         * do nothing once the dialog is gone.
         */
        private var dialog: DialogInterface? = null
        override fun showRateApp() {
            dismiss()
            val title = context.getString(R.string.rate_app_title, ApplicationUtil.getApplicationName())
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(builder.context.getString(R.string.rate_message))
            builder.setPositiveButton(R.string.rate_now) { dialog: DialogInterface, _: Int ->
                GuiSoftphonePreferences.instance().lastRateAppQuery.set(-2L)
                rateApp()
                dialog.dismiss()
            }
            builder.setNegativeButton(R.string.rate_no_thanks) { dialog: DialogInterface, _: Int ->
                GuiSoftphonePreferences.instance().lastRateAppQuery.set(-1L)
                dialog.dismiss()
            }
            builder.setNeutralButton(R.string.later) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.setOnDismissListener { dialog = null }
            dialog = builder.create()
            // The field is typed as DialogInterface, so the cast is needed to call show.
            val alertDialog = dialog as AlertDialog
            ViewUtil.setDialogShowListener(alertDialog)
            alertDialog.show()
            GuiSoftphonePreferences.instance().lastRateAppQuery.set(DateTimeFormatter.getCurrentTime().time)
        }

        override fun cancel() {
            if (dialog != null) {
                dialog!!.cancel()
            }
        }

        override fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        fun rateApp() {
            try {
                // The market scheme needs a store app. Without one, startActivity throws
                // ActivityNotFoundException and the https page is opened instead.
                val rateIntent = rateIntentForUrl("market://details")
                context.startActivity(rateIntent)
            } catch (e: ActivityNotFoundException) {
                val rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details")
                context.startActivity(rateIntent)
            }
        }

        private fun rateIntentForUrl(url: String): Intent {
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format("%s?id=%s", url, context.packageName))
            )
            // Opens the store in a separate document task, a new one on each launch, and leaves no
            // history entry once the user leaves it.
            val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            intent.addFlags(flags)
            return intent
        }

    }

    interface RateAppDialogInterface : DialogInterface {
        fun showRateApp()
    }
}
