package cz.dorvezo.wizard

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.softphone.telecom.GuiTelecomService
import cz.dorvezo.softphone.telecom.TelecomCheckDialog
import cz.dorvezo.softphone.telecom.TelecomCompat
import cz.dorvezo.startup.Embryo
import cz.dorvezo.wizard.fragment.WizardFragment

/**
 * Telecom strategy verification as a wizard fragment.
 *
 * [shouldBeShown] defers to [TelecomCompat.needsToRunCheckInWizard].
 *
 * On failure or skip the strategy is persisted to
 * [cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind.Compatibility].
 */
class TelecomCheckFragment : WizardFragment() {
    /**
     * The title and image are stored as resource ids, while the text is resolved to a string when
     * the fragment is constructed.
     */
    init {
        arguments = Bundle().apply {
            putInt("title", R.string.telecom_check_wizard_title)
            putString(
                "text",
                AndroidUtil.getResources()
                    .getString(R.string.telecom_check_wizard_description),
            )
            putInt("image", cz.dorvezo.gui.R.drawable.ic_telecom_strategy_system)
        }
    }

    /**
     * The service is looked up again on every access instead of being cached in the fragment.
     */
    private val telecomCompat: TelecomCompat
        get() = Embryo.getService(GuiTelecomService::class.java).telecomCompat

    override fun shouldBeShown(context: Context) =
        telecomCompat.needsToRunCheckInWizard()

    /**
     * Shows the self-check dialog. Returns `false` so the framework does not advance on its own;
     * the fragment flow is finished from the dialog's result callback.
     */
    override fun onAgree(context: Context): Boolean {
        // A false result persists Compatibility. Either way, the wizard test is reported done
        // before the flow finishes.
        TelecomCheckDialog.show(childFragmentManager, {
            telecomCompat.notifyWizardTestDone()
            if (!it) {
                telecomCompat.persistDefaultTelecomStrategy(TelecomStrategyKind.Compatibility)
            }
            // This runs after persisting, so the strategy is already stored when the wizard moves
            // on.
            listener.onFragmentFlowFinished(this)
        }, {})
        return false
    }

    override fun getHiveID() = "TelecomCheck"

    override fun getNextButtonText(context: Context): String =
        context.getString(R.string.telecom_check_wizard_next)

    override fun getCancelButtonText(context: Context): String =
        context.getString(cz.dorvezo.gui.R.string.wizard_skip)

    /**
     * Asks for confirmation; confirming the skip persists **Compatibility** and finishes the
     * fragment flow.
     */
    override fun onCancel(context: Context): Boolean {
        // Choosing the negative button only dismisses the dialog and keeps this fragment showing.
        // The flow finishes only through the positive button.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.telecom_check_skip_title)
            .setMessage(R.string.telecom_check_skip_message)
            .setPositiveButton(cz.dorvezo.gui.R.string.wizard_skip) { _, _ ->
                telecomCompat.persistDefaultTelecomStrategy(TelecomStrategyKind.Compatibility)
                listener.onFragmentFlowFinished(this)
            }
            .setNegativeButton(R.string.telecom_check_skip_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
        return false
    }
}
