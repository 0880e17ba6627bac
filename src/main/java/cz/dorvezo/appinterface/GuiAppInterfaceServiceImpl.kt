/*
 * Shows alert dialogs on the activity that has been resumed longest among those still resumed, and
 * moves each dialog when that activity changes. Lifecycle callbacks, registered in
 * onServiceStarted, keep the resumed list and recompute the target on every pause and resume. Each
 * changed target is passed to the listeners in onTargetActivityChanged. Each scheduled dialog adds
 * one listener that dismisses its current dialog and rebuilds it through its factory on the new
 * target. A dialog scheduled while there is no target therefore appears once an activity resumes.
 * The returned Disposable removes the listener and dismisses the dialog.
 */
package cz.dorvezo.appinterface

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.appinterface.GuiAppInterfaceService.DialogButton
import cz.dorvezo.commons.Disposable
import cz.dorvezo.gui.R
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.DefaultActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

internal class GuiAppInterfaceServiceImpl : ApplicationServices.ServiceImpl(), GuiAppInterfaceService,
    DefaultActivityLifecycleCallbacks {

    /**
     * Last computed target; listeners are notified only when a recomputation yields a different
     * activity.
     */
    private var targetActivity: Activity? = null

    /**
     * Ordered by resume time, and the first live entry is the target. Weak references keep the
     * list from holding on to activities.
     */
    private val resumedActivities = mutableListOf<WeakReference<Activity>>()

    override fun onServiceStarted() {
        (applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
        // Also prunes references whose activity has been collected, and removes every entry for
        // the paused activity.
        resumedActivities.removeAll {
            val resumed = it.get()
            resumed == null || resumed == activity
        }
        updateTargetActivity()
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivities.add(WeakReference(activity))
        updateTargetActivity()
    }

    private fun updateTargetActivity() {
        // For example, A resumed then B gives [A, B] and target A; pausing A leaves [B], so the
        // target becomes B.
        val target = resumedActivities.firstNotNullOfOrNull { it.get() }
        if (target != targetActivity) {
            targetActivity = target
            // Iterates over a copy so that a listener that adds or removes listeners during the
            // call does not disturb the iteration.
            onTargetActivityChanged.toSet().forEach { it.invoke(targetActivity) }
        }
    }

    /**
     * One entry per scheduled dialog that has been neither dismissed by the user nor disposed.
     */
    private val onTargetActivityChanged = mutableSetOf<(Activity?) -> Unit>()

    override fun scheduleDialog(
        title: String?,
        message: String?,
        positiveButton: DialogButton?,
        negativeButton: DialogButton?,
        neutralButton: DialogButton?,
        onDismiss: (() -> Unit)?
    ): Disposable {
        // The build block is re-applied each time the dialog is recreated on a new activity, so
        // texts and buttons carry over.
        return scheduleDialogInternal {
            title?.let(it::setTitle)
            message?.let(it::setMessage)
            positiveButton?.let { button ->
                it.setPositiveButton(button.label) { d, _ -> button.onClick(d) }
            }
            negativeButton?.let { button ->
                it.setNegativeButton(button.label) { d, _ -> button.onClick(d) }
            }
            neutralButton?.let { button ->
                it.setNeutralButton(button.label) { d, _ -> button.onClick(d) }
            }
            // On the reparenting builder this only stores the callback, which fires only when the
            // user dismisses the current dialog.
            onDismiss?.let { callback ->
                it.setOnDismissListener {
                    callback()
                }
            }
        }
    }

    override fun scheduleOptionsDialog(
        title: String?,
        message: String?,
        options: List<String>,
        onOptionSelected: ((dialog: DialogInterface, index: Int) -> Unit)?,
        onDismiss: (() -> Unit)?,
    ): Disposable {
        return scheduleDialogInternal {
            title?.let(it::setTitle)
            message?.let(it::setMessage)
            // Items are added only when onOptionSelected is given; otherwise the options list is
            // not shown.
            onOptionSelected?.let { selectFunction -> it.setItems(options.toTypedArray()) { d, i -> selectFunction(d, i) } }
            onDismiss?.let { callback ->
                it.setOnDismissListener {
                    callback()
                }
            }
        }
    }

    override fun scheduleErrorDialog(title: String?, message: String?): Disposable {
        return scheduleDialogInternal {
            title?.let(it::setTitle)
            message?.let(it::setMessage)
            // Sets no buttons and no dismiss callback.
            it.setIcon(R.drawable.baseline_warning_amber_24)
        }
    }

    /**
     * The AtomicReference holds the dialog state and becomes null after a user dismissal or
     * disposal. The listener and the disposable check it, so neither acts after that.
     */
    private fun scheduleDialogInternal(build: (AlertDialog.Builder) -> Unit): Disposable {
        val reference = AtomicReference<ReparetableDialog?>(null)
        // Declared early because the builder's dismiss handler must unregister this listener,
        // which is only assigned after the reference exists.
        lateinit var onTargetActivityChangedElement: (Activity?) -> Unit

        reference.set(
            ReparetableDialog(null, { activity ->
                // Builder that keeps the caller's dismiss listener aside and only forwards
                // dismissals of the currently active dialog (not those caused by reparenting).
                object :
                    AlertDialog.Builder(activity) {
                    private var customDismissListener: DialogInterface.OnDismissListener? = null

                    init {
                        // Routes every real dismissal through onDismiss below; the overridden
                        // setter keeps the caller's listener from replacing it.
                        super.setOnDismissListener { onDismiss(it) }
                    }

                    private fun onDismiss(dialog: DialogInterface) {
                        // Dismissals of an instance that dialog no longer refers to are ignored.
                        // This happens after the reparenting listener has cleared or replaced it.
                        reference.get()?.let outer@{ reparetableDialog ->
                            if (reparetableDialog.dialog != dialog) {
                                return@outer
                            }
                            // A genuine dismissal ends the dialog's life: it stops tracking the
                            // target, disables reparenting, and then tells the caller.
                            reference.set(null)
                            onTargetActivityChanged.remove(onTargetActivityChangedElement)
                            reparetableDialog.shouldBeReparented = false
                            customDismissListener?.onDismiss(dialog)
                        }
                    }

                    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?): AlertDialog.Builder {
                        customDismissListener = onDismissListener
                        return this
                    }
                }
                    .apply(build)
                    .show()
            }, true)
        )
        // On every target change, including to null, the current dialog is dismissed; a new one is
        // built only while reparenting is enabled and a target exists.
        onTargetActivityChangedElement = { target: Activity? ->
            reference.get()?.let { reparetableDialog ->
                reparetableDialog.dialog?.dismiss()
                reparetableDialog.dialog = null
                if (reparetableDialog.shouldBeReparented && target != null) {
                    reparetableDialog.dialog = reparetableDialog.dialogFactory(target)
                }
            }
            Unit
        }
        onTargetActivityChanged.add(onTargetActivityChangedElement)
        // Shows the dialog at once when a target already exists. The assertion holds because the
        // reference was set just above.
        targetActivity?.let {
            val reparetableDialog = reference.get()!!
            reparetableDialog.dialog = reparetableDialog.dialogFactory(it)
        }

        // Any exception while disposing is caught and dropped. A second dispose finds the
        // reference null and dismisses nothing.
        return Disposable.fromRunnable {
            runCatching {
                onTargetActivityChanged.remove(onTargetActivityChangedElement)
                reference.get()?.let { reparetableDialog ->
                    reparetableDialog.shouldBeReparented = false
                    reparetableDialog.dialog?.dismiss()
                }
                reference.set(null)
            }
        }
    }

    private data class ReparetableDialog(
        var dialog: Dialog?,
        val dialogFactory: (Activity) -> AlertDialog,
        var shouldBeReparented: Boolean
    )
}
