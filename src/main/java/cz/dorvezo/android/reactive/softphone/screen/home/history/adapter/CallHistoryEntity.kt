/*
 * Defines the shared Room column layout for call-history rows, so every subclass annotated as an
 * entity gets the same columns, keyed by id, plus the refresh_key ordering value required by
 * RoomMediatorEntity. Fields default to empty strings, zero and fixed enum values, so a
 * no-argument construction still yields a complete row.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.adapter

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

import cz.dorvezo.android.paging.mediator.room.RoomMediatorEntity
import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult

open class CallHistoryEntity : RoomMediatorEntity {

    /**
     * Position assigned during a refresh; the subclasses' queries sort and count by it.
     */
    @ColumnInfo(name = "refresh_key")
    override var refreshKey: Int = 0

    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""
    @ColumnInfo(name = "display_name")
    var name: String = ""
    @ColumnInfo(name = "uri")
    var uri: String = ""
    @ColumnInfo(name = "last_call_timestamp")
    var lastCallTimestamp: String = ""
    @ColumnInfo(name = "last_call_result")
    var lastCallResult: CallResult = CallResult.Unanswered
    @ColumnInfo(name = "last_call_direction")
    var lastCallDirection: CallDirection = CallDirection.Outgoing
    @ColumnInfo(name = "has_recording")
    var hasRecording: Boolean = false
    @ColumnInfo(name = "missed_calls")
    var missedCalls: Int = 0
}
