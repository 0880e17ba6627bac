/*
 * Decides whether a date header belongs between two neighbouring list items and labels it with the
 * day of the newer call.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem
import cz.dorvezo.util.DateTimeFormatter

private fun getCallDateHeader(
    oldItem: RemoteCallLogDetailItem?,
    newItem: RemoteCallLogDetailItem?,
): RemoteCallLogDetailItem.DateHeader? {
    val oldCall = oldItem as? RemoteCallLogDetailItem.Call
    val newCall = newItem as? RemoteCallLogDetailItem.Call
    // Items that are not calls count as null. With no call before and a call after, the header
    // uses that call. A Monday call followed by a Tuesday call gives Tuesday's label. The same
    // day, or no call after, gives null.
    return when {
        oldCall == null && newCall == null -> null
        oldCall == null -> newCall
        newCall == null || DateTimeFormatter.isSameDay(newCall.timeStamp, oldCall.timeStamp) -> null
        else -> newCall
    }?.let { call ->
        RemoteCallLogDetailItem.DateHeader(
            RemoteCallLogDecoration.toDayOfWeekAndDateLabel(call.timeStamp),
        )
    }
}
