/*
 * Identity function that returns a Call as its base detail-item type.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.history.calllog.view.adapter.RemoteCallLogDetailItem

internal val widenCallItem: suspend (RemoteCallLogDetailItem.Call) -> RemoteCallLogDetailItem =
    { call -> call }
