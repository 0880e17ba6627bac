/*
 * Sets the contract between the SIP-log presenter and its dialog view. LogShareState lists the
 * dialog phases, Listener carries the user's choices back, and showDialog renders one state at a
 * time.
 */
package cz.dorvezo.forms.activity.mvxview

import android.content.Context
import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ShareSipLogViewMvx : ObservableViewMvx<ShareSipLogViewMvx.Listener> {

    sealed class LogShareState {
        class Saving(val fileName: String) : LogShareState()
        class SaveError(val filePath: String) : LogShareState()
        class SaveDone(val filePath: String) : LogShareState()
        class PermissionError(val fileName: String) : LogShareState()
        class Progress(val title: String) : LogShareState()
        object Idle : LogShareState()
    }

    interface Listener {

        fun onSaveLogSelected(fileName: String)

        fun onDismiss()
    }

    fun showDialog(context: Context, state: LogShareState)
}
