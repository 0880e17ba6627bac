package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.gui.softphone.databinding.ChimeScheduleConflictsDialogBinding
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * Lists the calendar events that overlap the meeting being scheduled and those right before or
 * after it, and lets the user schedule anyway, review them in the calendar, or go back.
 */
class ChimeScheduleConflictsDialog : DialogFragment(),
    WithParentInterfaceMixin<ChimeScheduleConflictsDialog.DialogInterface> {

    override val parentType: KClass<DialogInterface> = DialogInterface::class

    interface DialogInterface {
        /** Schedule the meeting despite the listed events. */
        fun onConfirmClicked()

        /** Open the calendar at the meeting's time to look at the listed events. */
        fun onReviewConflictsClicked()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = ChimeScheduleConflictsDialogBinding.inflate(LayoutInflater.from(requireContext()))
        val conflicts = getEvents(ARG_CONFLICTS)
        val closeTogether = getEvents(ARG_CLOSE_TOGETHER)

        // Each list and its title show only when it has events.
        binding.conflictsTitle.isVisible = conflicts.isNotEmpty()
        binding.conflictsList.isVisible = conflicts.isNotEmpty()
        binding.conflictsList.text = format(conflicts)
        binding.closeTogetherTitle.isVisible = closeTogether.isNotEmpty()
        binding.closeTogetherList.isVisible = closeTogether.isNotEmpty()
        binding.closeTogetherList.text = format(closeTogether)

        binding.cancelButton.setOnClickListener { dismiss() }
        binding.reviewButton.setOnClickListener {
            dismiss()
            getParentInterface()?.onReviewConflictsClicked()
        }
        binding.confirmButton.setOnClickListener {
            dismiss()
            getParentInterface()?.onConfirmClicked()
        }
        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    private fun getEvents(key: String): List<ChimeCalendarEvent> =
        arguments?.let { BundleCompat.getParcelableArrayList(it, key, ChimeCalendarEvent::class.java) }
            ?: emptyList()

    /**
     * One line per event: its time range in the user's date and time format, then its title.
     */
    private fun format(events: List<ChimeCalendarEvent>): String {
        val dateFormat = DateFormat.getMediumDateFormat(requireContext())
        val timeFormat = DateFormat.getTimeFormat(requireContext())
        return events.joinToString("\n") { event ->
            val range = dateFormat.format(event.eventStartDate) + " " +
                timeFormat.format(event.eventStartDate) + " - " + timeFormat.format(event.eventEndDate)
            if (event.title.isNullOrEmpty()) range else range + " " + event.title
        }
    }

    companion object {
        const val TAG = "ChimeScheduleConflictsDialog"

        private const val ARG_CONFLICTS = "conflicts"
        private const val ARG_CLOSE_TOGETHER = "close_together"

        fun newInstance(
            conflicts: List<ChimeCalendarEvent>,
            closeTogether: List<ChimeCalendarEvent>
        ) = ChimeScheduleConflictsDialog().apply {
            arguments = bundleOf(
                ARG_CONFLICTS to ArrayList(conflicts),
                ARG_CLOSE_TOGETHER to ArrayList(closeTogether),
            )
        }
    }
}
