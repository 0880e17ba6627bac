/*
 * Stateless helpers that turn call-log entries and their parts into display text, icon and colour
 * resources, date labels and flag drawables. Names and contact labels are resolved by building a
 * StreamParty from the entry URI and matching it against the default account, with
 * ResolvedPeerAddress as the fallback. The date, time and duration helpers delegate to Android or
 * app formatters through the context from AndroidUtil.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.text.format.DateUtils
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.res.Resourceflector
import cz.dorvezo.contact.Contact
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.history.HistoryDateFormatter
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.util.DateTimeFormatter
import java.time.Duration
import java.util.Date
import java.util.Locale

internal object RemoteCallLogDecoration {

    /**
     * The entry's own display name is used only when tryMatch fails for the default account and
     * the name is non-null. Otherwise the matched party's name is used, and if that is null the
     * human-readable form of the URI.
     */
    fun getDisplayName(entry: CallLogEntry): String { with(entry) {
        val streamParty = StreamParty(uri)

        if (!streamParty.tryMatch(Instance.Registration.getDefaultAccountId())
            && displayName != null
        ) {
            return displayName ?: ResolvedPeerAddress(uri).humanReadable
        }

        // Get display name from the streamParty/contact otherwise
        return streamParty.displayName ?: ResolvedPeerAddress(uri).humanReadable
    } }

    fun getLabel(entry: CallLogEntry): String? { with(entry) {
        val streamParty = StreamParty(uri)

        // match is called for its effect on streamParty before contactId is read. The result is
        // null when there is no contact id, the contact is not found, or no phone has the same
        // URI.
        streamParty.match(Instance.Registration.getDefaultAccountId())
        return streamParty.contactId?.let {
            Instance.Contacts.get(it)
                ?.let { contact -> Contact(contact).getLabel(uri) }
        }
    } }

    fun Contact.getLabel(uri: String): String? {
        // Compares URIs as exact strings and returns the label of the first matching phone, which
        // may itself be null.
        return phones.firstOrNull { it.uri == uri }?.label
    }

    @DrawableRes
    fun toIconRes(direction: CallLogEntry.Call.Direction): Int { with(direction) {
        // The when is exhaustive over the direction enum, so adding a direction fails compilation
        // until it gets an icon here.
        return when (this) {
            CallLogEntry.Call.Direction.Incoming -> R.drawable.ic_call_incoming
            CallLogEntry.Call.Direction.Outgoing -> R.drawable.ic_call_outgoing
        }
    } }

    fun toLabel(result: CallLogEntry.Call.Result): String { with(result) {
        // Each result takes the text CallEvent.Result gives for a fixed code, so these labels come
        // from the library and not from app resources.
        return when (this) {
            CallLogEntry.Call.Result.Answered -> CallEvent.Result.toString(16)
            CallLogEntry.Call.Result.Missed -> CallEvent.Result.toString(2)
            CallLogEntry.Call.Result.Rejected -> CallEvent.Result.toString(4)
        }
    } }

    @ColorRes
    fun toTint(result: CallLogEntry.Call.Result): Int { with(result) {
        return when (this) {
            // Only Missed gets the unsuccessful colour. Answered and Rejected share the normal
            // contact text colour.
            CallLogEntry.Call.Result.Missed -> cz.dorvezo.gui.R.color.call_not_succesful_text_color
            else -> cz.dorvezo.gui.R.color.contact_text_color
        }
    } }

    fun toDateLabel(date: Date): String {
        return HistoryDateFormatter.formatDate(
            AndroidUtil.getContext(),
            date
        )
    }

    // Day of week, date and year
    fun toDayOfWeekAndDateLabel(date: Date): String {
        // The flags add the weekday and year to the date, and the order and wording follow the
        // device locale.
        return DateUtils.formatDateTime(
            AndroidUtil.getApplicationContext(),
            date.time,
            DateUtils.FORMAT_SHOW_WEEKDAY
                    or DateUtils.FORMAT_SHOW_DATE
                    or DateUtils.FORMAT_SHOW_YEAR
        )
    }

    fun toTimeOfDayLabel(date: Date, is24hoursFormat: Boolean): String {
        // For 14:05 the 24-hour pattern gives "14:05" and the 12-hour pattern gives "02:05"
        // followed by the locale's PM marker.
        val format = if (is24hoursFormat) "kk:mm" else "hh:mm a"
        return DateFormat.format(format, date).toString()
    }

    fun toDurationLabel(duration: Duration): String {
        // Only whole seconds are passed on, so 90.7 seconds is formatted as 90 seconds.
        return DateTimeFormatter.formatDuration(
            AndroidUtil.getContext(),
            duration.seconds
        )
    }

    fun getCountryImage(
        resolvedPeerAddress: ResolvedPeerAddress
    ): Drawable? {
        // A code of "CZE" looks up the drawable named "flag_cze". A null code returns null without
        // any resource lookup, and so does a name with no drawable.
        return resolvedPeerAddress.countryOlympicCode?.let {
            Resourceflector.getDrawable(
                AndroidUtil.getContext(),
                String.format(Locale.ROOT, "flag_%s", it.lowercase())
            )
        }
    }
}
