/*
 * Gives every meetings screen view a root taken from its binding and a shared progress spinner,
 * which owners switch on and off through progressDialog; subclasses add their own widgets and
 * listeners on top.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.app.Dialog
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

/**
 * Base of the meetings screens' views: the binding's root is this view's root, and the progress
 * indicator is a non-cancelable dialog holding a spinner, created on first use.
 */
abstract class ChimeBaseFragmentViewMvxImp<L>(
    protected val viewBinding: ViewBinding
) : BaseObservableViewMvx<L>(), ChimeBaseFragmentViewMvx {

    private var progress: Dialog? = null

    init {
        setRootView(viewBinding.root)
    }

    override fun progressDialog(isVisible: Boolean) {
        if (isVisible) {
            // Reuses the one stored dialog and builds it only on the first show; the isShowing
            // check keeps a repeated true from calling show again.
            val dialog = progress ?: createProgress().also { progress = it }
            if (!dialog.isShowing) dialog.show()
        } else {
            // Hiding before anything was ever shown finds a null dialog and does nothing, so no
            // dialog is built just to be dismissed.
            progress?.takeIf { it.isShowing }?.dismiss()
        }
    }

    private fun createProgress(): Dialog {
        val spinner = ProgressBar(context).apply { isIndeterminate = true }
        val frame = FrameLayout(context).apply {
            addView(
                spinner,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
        // setCancelable(false) keeps back presses and outside taps from closing it, so it stays
        // until progressDialog(false) dismisses it.
        return AlertDialog.Builder(context)
            .setView(frame)
            .setCancelable(false)
            .create()
    }
}
