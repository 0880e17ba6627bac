/*
 * Shows a 30-second waiting dialog and, while it lasts, watches the telephony call state so that a
 * call that starts ringing is answered through TelecomUtil and the dialog is closed. create()
 * returns the dialog object. Its show() sets up a CallStateObserverCompat, a CountDownTimer that
 * rewrites the message each second, and the AlertDialog, and keeps all three in fields so a later
 * show() can tear them down. The observer uses TelephonyCallback on API 31 and later and
 * PhoneStateListener below that, and hands back a Disposable that unregisters it.
 */
package cz.dorvezo.softphone.content

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.CountDownTimer
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.R
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import cz.dorvezo.libsoftphone.telecom.TelecomUtil
import cz.dorvezo.util.ViewUtil

object WebCallbackDialog {

    interface WebCallbackDialogInterface : DialogInterface {

        fun show(context: Context)
    }

    fun create(): WebCallbackDialogInterface {
        return WebCallbackAlertDialogImpl()
    }

    private class CallStateObserverCompat(private val context: Context) {

        @Suppress("DEPRECATION")
        fun observe(onCallState: (state: Int) -> Unit): Disposable {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                observeApi31(onCallState)
            } else {
                observeApi26(onCallState)
            }
        }

        private fun observeApi26(onCallState: (state: Int) -> Unit): Disposable {
            // Without a TelephonyManager, an already-disposed Disposable comes back, so no state
            // is ever reported and callers can still dispose it as usual.
            val telephonyManager = SystemFeatures.getTelephonyManager(context) ?: return Disposable.disposed()
            val listener = object : android.telephony.PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    onCallState(state)
                }
            }
            telephonyManager.listen(listener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)

            return Disposable.fromRunnable {
                telephonyManager.listen(listener, android.telephony.PhoneStateListener.LISTEN_NONE)
            }
        }

        @RequiresApi(Build.VERSION_CODES.S)
        @Suppress("DEPRECATION")
        private fun observeApi31(onCallState: (state: Int) -> Unit): Disposable {
            val telephonyManager = SystemFeatures.getTelephonyManager(context) ?: return Disposable.disposed()
            val callback = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) {
                    onCallState(state)
                }
            }
            // The main executor delivers state changes on the main thread, where the caller's
            // lambda touches the dialog.
            telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)

            return Disposable.fromRunnable {
                telephonyManager.unregisterTelephonyCallback(callback)
            }
        }
    }

    private class WebCallbackAlertDialogImpl : WebCallbackDialogInterface {

        /**
         * The dismiss listener resets this to null, so it is non-null only while a dialog is
         * showing.
         */
        private var dialog: DialogInterface? = null
        private var countDownTimer: CountDownTimer? = null
        private var disposable: Disposable? = null

        @SuppressLint("MissingPermission")
        override fun show(context: Context) {
            // Closes any dialog, timer and observer from an earlier call so only one is tracked.
            dismiss()
            this.countDownTimer?.cancel()
            this.disposable?.dispose()

            val listener = CallStateObserverCompat(context)

            // Only the timer's finish or the Cancel button disposes this observer, so after OK a
            // call that rings within the 30 s is still answered.
            val disposable = listener.observe { state ->
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    TelecomUtil.acceptRingingCall(context)
                    dismiss()
                }
            }

            this.disposable = disposable

            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.web_callback)
            builder.setMessage(
                context.getString(
                    cz.dorvezo.gui.softphone.R.string.web_callback_waiting,
                    "30"
                )
            )

            // Thirty seconds with one-second ticks, matching the "30" in the first message; a tick
            // at 29_980 ms shows "29" through integer division.
            val countDownTimer = object : CountDownTimer(30_000, 1_000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ignore on Finish
                    if (millisUntilFinished == 0L) return

                    // The builder's message no longer reaches a dialog that is already shown
                    (dialog as? AlertDialog)?.setMessage(
                        context.getString(
                            cz.dorvezo.gui.softphone.R.string.web_callback_waiting,
                            (millisUntilFinished / 1000).toString()
                        )
                    )
                }

                override fun onFinish() {
                    dismiss()
                    // This disposes the observer captured by this show(), so auto-answer stops
                    // once the 30 s run out.
                    disposable.dispose()
                }
            }

            // OK closes only the dialog; the timer and the observer keep running until the timer
            // finishes.
            builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }

            builder.setNegativeButton(cz.dorvezo.gui.softphone.R.string.web_callback_waiting_cancel) { dialog, _ ->
                dialog.dismiss()
                disposable.dispose()
                countDownTimer.cancel()
            }
            // onTick reaches the dialog through the field, so its message updates only after
            // this.dialog is assigned below.
            this.countDownTimer = countDownTimer
            countDownTimer.start()
            builder.setOnDismissListener {
                this.dialog = null
            }

            val alertDialog = builder.create()
            this.dialog = alertDialog
            ViewUtil.setDialogShowListener(alertDialog)
            alertDialog.show()
        }

        /**
         * This and dismiss() act on the dialog alone; neither stops the timer or disposes the
         * observer.
         */
        override fun cancel() {
            dialog?.cancel()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }
    }
}
