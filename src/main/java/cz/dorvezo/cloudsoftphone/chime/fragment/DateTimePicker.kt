package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Picks a date and then a time of day with the platform dialogs, starting from now. The callback
 * gets the combined moment only when both dialogs are confirmed; cancelling either drops it.
 */
class DateTimePicker(private val context: Context) {

    fun showPickDate(callback: (Date) -> Unit) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                showPickTime(calendar, callback)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Meetings are set up for the future, so earlier days cannot be picked.
            datePicker.minDate = System.currentTimeMillis() - 1000
        }.show()
    }

    private fun showPickTime(calendar: Calendar, callback: (Date) -> Unit) {
        TimePickerDialog(
            context,
            { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                callback(calendar.time)
            },
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(context)
        ).show()
    }
}
