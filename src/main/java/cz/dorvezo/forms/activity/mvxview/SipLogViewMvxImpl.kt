package cz.dorvezo.forms.activity.mvxview

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.forms.activity.mvxview.LogPresenter.LogProvider.LogData
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.ToolbarBinding

/**
 * The toolbar above the log text, which scrolls and can be selected; a progress indicator is laid
 * over the text while the log loads.
 */
class SipLogViewMvxImpl(inflater: LayoutInflater) :
    BaseObservableViewMvx<SipLogViewMvx.Listener>(), SipLogViewMvx {

    private val logText: TextView
    private val progress: ProgressBar

    init {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        ToolbarBinding.inflate(inflater, root, true)

        val padding = AndroidUtil.getDimension(R.dimen.main_content_lr_padding)
        logText = TextView(context).apply {
            typeface = Typeface.MONOSPACE
            setTextIsSelectable(true)
            setPadding(padding, padding, padding, padding)
        }
        val scroll = ScrollView(context).apply {
            addView(logText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        progress = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.GONE
        }
        val body = FrameLayout(context).apply {
            addView(scroll, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setRootView(root)
    }

    override fun showLoadingProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLogs(log: LogData.Sip) {
        logText.text = log.data
    }
}
