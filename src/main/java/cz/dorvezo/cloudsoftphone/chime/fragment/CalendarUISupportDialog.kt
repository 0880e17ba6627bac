/*
 * Shows a dialog telling the user that a calendar app is needed and offers to open that app's
 * store listing. The calendar type comes as a string in the arguments under CALENDAR_TYPE and is
 * mapped through CalendarType.from. It picks the app name for the description and the package for
 * the listing. The review button opens the listing and then dismisses, while cancel and close only
 * dismiss.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingScheduleSupportUiDialogBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.contact.CalendarType

class CalendarUISupportDialog : DialogFragment() {

    companion object {
        const val TAG = "CalendarUISupportDialog"

        const val CALENDAR_TYPE = "calendar_type"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument leaves calendarType null, which takes the dismiss branch below.
        val calendarType = arguments?.getString(CALENDAR_TYPE)?.let {
            CalendarType.from(it)
        }
        val binding = ChimeMeetingScheduleSupportUiDialogBinding.inflate(
            LayoutInflater.from(requireContext())
        )
        if (calendarType != null) {
            binding.meetingScheduleAppSupportDialogDescription.text = AndroidUtil.getResources().getString(
                R.string.chime_meeting_schedule_event_ui_support_dialog_description,
                getApplicationName(calendarType)
            )
            binding.cancelButton.setOnClickListener { dismiss() }
            binding.closeButton.setOnClickListener { dismiss() }
            binding.reviewButton.setOnClickListener {
                showOnGooglePlay(calendarType)
                dismiss()
            }
        } else {
            // The dialog is dismissed while it is still being built, yet a Dialog is still created
            // and returned below, because onCreateDialog must return one.
            dismiss()
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        val dialog = builder.create()
        // A transparent window background leaves only the inflated layout's own background visible
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Types other than Google and Office365 give an empty name, which is still formatted into the
     * description text.
     */
    private fun getApplicationName(calendarType: CalendarType): String {
        return when (calendarType) {
            CalendarType.Google -> AndroidUtil.getResources().getString(R.string.google_calendar)
            CalendarType.Office365 -> AndroidUtil.getResources().getString(
                R.string.chime_meeting_calendar_app_office365_name
            )
            else -> ""
        }
    }

    private fun showOnGooglePlay(calendarType: CalendarType) {
        val appPackage = when (calendarType) {
            CalendarType.Google -> "com.google.android.calendar"
            CalendarType.Office365 -> "com.microsoft.office.outlook"
            else -> ""
        }
        // Types with no known package return here without launching anything, so the review button
        // then only dismisses the dialog.
        if (appPackage.isEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")
        // This limits the intent to the Play Store app. Where that app is missing, the page is
        // opened by any app that can view it, if one exists.
        intent.setPackage("com.android.vending")
        // If the Play Store target is missing, the package is cleared and the same URL is tried
        // again. A second ActivityNotFoundException is swallowed, so nothing opens.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.setPackage(null)
            try {
                startActivity(intent)
            } catch (e2: ActivityNotFoundException) {
            }
        }
    }
}
