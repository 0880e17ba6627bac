package cz.dorvezo.forms.activity.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.forms.activity.mvxview.LogPresenter.LogProvider.LogData

/**
 * The SIP log screen's view: the log text and a loading indicator.
 */
interface SipLogViewMvx : ObservableViewMvx<SipLogViewMvx.Listener> {

    interface Listener {
        /**
         * The user wants to leave the log.
         */
        fun onCancel()
    }

    fun showLoadingProgress(show: Boolean)

    fun showLogs(log: LogData.Sip)
}
