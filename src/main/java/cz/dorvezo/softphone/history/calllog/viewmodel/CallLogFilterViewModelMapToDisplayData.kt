/*
 * Turns a call log entry into its list item and marks the item selected when the entry's id equals
 * the menu selection.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogItem

private class CallLogFilterViewModelMapToDisplayData(
    private val itemMenuSelection: Long?,
    private val model: CallLogFilterViewModel
) {
    /**
     * The when has no else branch, so a new CallLogEntry subtype needs its own branch here.
     * with(model) makes the view model the receiver for the toDisplayData calls.
     */
    operator fun invoke(value: CallLogEntry): RemoteCallLogItem = when (value) {
        is CallLogEntry.Call -> with(model) {
            value.toDisplayData(isSelected = itemMenuSelection == value.id)
        }

        is CallLogEntry.VoiceMail -> with(model) {
            value.toDisplayData(isSelected = itemMenuSelection == value.id)
        }
    }
}
