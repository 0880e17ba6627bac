/*
 * Stores and pages call-history rows in the `recorded_calls_history` table of a Room database,
 * implementing `RecordedCallHistoryMediatorAdapter.Dao`. `insert` writes batches with
 * replace-on-conflict, `delete` empties the table, `pagingSource` serves only rows whose
 * `has_recording` is 1 in `refresh_key` order, and `count` reports how many such rows come before
 * a given key. Entities map to columns field by field: the boolean is stored as 0/1 and the two
 * enums as their constant names. The private converters for writing and reading must stay in step.
 * The paging source observes the table, so any insert or delete invalidates loaded pages.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.adapter

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import cz.dorvezo.android.reactive.softphone.repository.data.CallDirection
import cz.dorvezo.android.reactive.softphone.repository.data.CallResult

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ktlint:standard:max-line-length")
public class RecordedCallHistoryMediatorAdapter_Dao_Impl(
    __db: RoomDatabase,
) : RecordedCallHistoryMediatorAdapter.Dao {
    private val __db: RoomDatabase

    /**
     * Built once in `init` and reused for every `insert` call; it pairs the SQL text with a binder
     * that fills the nine placeholders from one entity.
     */
    private val __insertAdapterOfEntity: EntityInsertAdapter<RecordedCallHistoryMediatorAdapter.Entity>

    init {
        this.__db = __db
        this.__insertAdapterOfEntity = object : EntityInsertAdapter<RecordedCallHistoryMediatorAdapter.Entity>() {
                // On a uniqueness conflict the existing row is replaced instead of the statement
                // failing, so inserting an entity again overwrites its stored values.
                protected override fun createQuery(): String = "INSERT OR REPLACE INTO `recorded_calls_history` (`id`,`refresh_key`,`display_name`,`uri`,`has_recording`,`last_call_timestamp`,`last_call_result`,`last_call_direction`,`missed_calls`) VALUES (?,?,?,?,?,?,?,?,?)"

                // Placeholder indexes 1 to 9 must follow the column order in the INSERT text
                // exactly; reordering one without the other silently stores values in the wrong
                // columns.
                protected override fun bind(statement: SQLiteStatement, entity: RecordedCallHistoryMediatorAdapter.Entity) {
                    statement.bindText(1, entity.id)
                    statement.bindLong(2, entity.refreshKey.toLong())
                    statement.bindText(3, entity.name)
                    statement.bindText(4, entity.uri)
                    // SQLite has no boolean type, so true is written as 1 and false as 0; the read
                    // path treats any nonzero value as true.
                    val _tmp: Int = if (entity.hasRecording) 1 else 0
                    statement.bindLong(5, _tmp.toLong())
                    statement.bindText(6, entity.lastCallTimestamp)
                    // Enums are stored by constant name, e.g. `CallResult.Missed` becomes
                    // "Missed", which `__CallResult_stringToEnum` turns back into the same
                    // constant.
                    statement.bindText(7, __CallResult_enumToString(entity.lastCallResult))
                    statement.bindText(8, __CallDirection_enumToString(entity.lastCallDirection))
                    statement.bindLong(9, entity.missedCalls.toLong())
                }
            }
    }

    public override suspend fun insert(entities: List<RecordedCallHistoryMediatorAdapter.Entity>) {
        // The arguments request a writable connection inside a transaction, so the whole list is
        // inserted atomically and a failure on any entity rolls back the batch.
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfEntity.insert(_connection, entities)
        }
    }

    public override fun pagingSource(): PagingSource<Int, RecordedCallHistoryMediatorAdapter.Entity> {
        // Rows with `has_recording` 0 are stored but never reach the pager; `count` uses the same
        // filter so positions stay consistent with these pages.
        val _sql: String = "SELECT * FROM recorded_calls_history WHERE has_recording = 1 ORDER BY refresh_key ASC"
        // Naming the table registers an invalidation observer, so writes through `insert` or
        // `delete` cause the pager to create a fresh source.
        return object : LimitOffsetPagingSource<RecordedCallHistoryMediatorAdapter.Entity>(sourceQuery = RoomRawQuery(_sql), db = __db, tables = arrayOf("recorded_calls_history")) {
            /**
             * Receives the base query already wrapped with LIMIT and OFFSET for the requested page
             * and runs it on a read-only connection without a transaction.
             */
            protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<RecordedCallHistoryMediatorAdapter.Entity> {
                return performSuspending(__db, true, false) { _connection ->
                    val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
                    // Applies whatever arguments the wrapped query carries; the base SELECT itself
                    // has no placeholders.
                    limitOffsetQuery.getBindingFunction().invoke(_stmt)
                    try {
                        // Column positions are resolved by name once per page; a missing column
                        // throws instead of reading the wrong data.
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _columnIndexOfRefreshKey: Int = getColumnIndexOrThrow(_stmt, "refresh_key")
                        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "display_name")
                        val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
                        val _columnIndexOfHasRecording: Int = getColumnIndexOrThrow(_stmt, "has_recording")
                        val _columnIndexOfLastCallTimestamp: Int = getColumnIndexOrThrow(_stmt, "last_call_timestamp")
                        val _columnIndexOfLastCallResult: Int = getColumnIndexOrThrow(_stmt, "last_call_result")
                        val _columnIndexOfLastCallDirection: Int = getColumnIndexOrThrow(_stmt, "last_call_direction")
                        val _columnIndexOfMissedCalls: Int = getColumnIndexOrThrow(_stmt, "missed_calls")
                        val _result: MutableList<RecordedCallHistoryMediatorAdapter.Entity> = mutableListOf<RecordedCallHistoryMediatorAdapter.Entity>()
                        while (_stmt.step()) {
                            val _item: RecordedCallHistoryMediatorAdapter.Entity
                            val _tmpId: String
                            _tmpId = _stmt.getText(_columnIndexOfId)
                            val _tmpRefreshKey: Int
                            _tmpRefreshKey = _stmt.getLong(_columnIndexOfRefreshKey).toInt()
                            val _tmpName: String
                            _tmpName = _stmt.getText(_columnIndexOfName)
                            val _tmpUri: String
                            _tmpUri = _stmt.getText(_columnIndexOfUri)
                            val _tmpHasRecording: Boolean
                            val _tmp: Int
                            _tmp = _stmt.getLong(_columnIndexOfHasRecording).toInt()
                            _tmpHasRecording = _tmp != 0
                            val _tmpLastCallTimestamp: String
                            _tmpLastCallTimestamp = _stmt.getText(_columnIndexOfLastCallTimestamp)
                            val _tmpLastCallResult: CallResult
                            // Unrecognised text throws `IllegalArgumentException`, which fails the
                            // whole page load rather than skipping the row.
                            _tmpLastCallResult = __CallResult_stringToEnum(_stmt.getText(_columnIndexOfLastCallResult))
                            val _tmpLastCallDirection: CallDirection
                            _tmpLastCallDirection = __CallDirection_stringToEnum(_stmt.getText(_columnIndexOfLastCallDirection))
                            val _tmpMissedCalls: Int
                            _tmpMissedCalls = _stmt.getLong(_columnIndexOfMissedCalls).toInt()
                            // The entity is created with its no-argument constructor and then
                            // filled field by field from the temporaries read above.
                            _item = RecordedCallHistoryMediatorAdapter.Entity()
                            _item.id = _tmpId
                            _item.refreshKey = _tmpRefreshKey
                            _item.name = _tmpName
                            _item.uri = _tmpUri
                            _item.hasRecording = _tmpHasRecording
                            _item.lastCallTimestamp = _tmpLastCallTimestamp
                            _item.lastCallResult = _tmpLastCallResult
                            _item.lastCallDirection = _tmpLastCallDirection
                            _item.missedCalls = _tmpMissedCalls
                            _result.add(_item)
                        }
                        _result
                    } finally {
                        // Closing in `finally` releases the statement even when a converter throws
                        // during row mapping.
                        _stmt.close()
                    }
                }
            }
        }
    }

    public override suspend fun count(refreshKey: Int): Int {
        // Counts recorded rows whose key is strictly below the argument. For example, with
        // recorded keys 0, 1, 2 and 5, `count(3)` returns 3, and `count(0)` returns 0.
        val _sql: String = "SELECT COUNT(refresh_key) FROM recorded_calls_history WHERE has_recording = 1 AND refresh_key < ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, refreshKey.toLong())
            try {
                val _result: Int
                // An aggregate SELECT yields one row even when no rows match, so the zero branch
                // only covers a step that produces nothing.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun delete() {
        val _sql: String = "DELETE FROM recorded_calls_history"
        // Runs in a write transaction and removes every row, including those with `has_recording`
        // 0; the paging source then invalidates.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The `when` covers every constant without an else branch, so adding a `CallResult` constant
     * stops compilation here until its stored name is chosen.
     */
    private fun __CallResult_enumToString(_value: CallResult): String = when (_value) {
        CallResult.Accepted -> "Accepted"
        CallResult.Missed -> "Missed"
        CallResult.Rejected -> "Rejected"
        CallResult.Busy -> "Busy"
        CallResult.Answered -> "Answered"
        CallResult.Unanswered -> "Unanswered"
        CallResult.Cancelled -> "Cancelled"
        CallResult.Forwarder -> "Forwarder"
        CallResult.Initiated -> "Initiated"
        CallResult.AnsweredElseWhere -> "AnsweredElseWhere"
        CallResult.Error -> "Error"
    }

    private fun __CallDirection_enumToString(_value: CallDirection): String = when (_value) {
        CallDirection.Incoming -> "Incoming"
        CallDirection.Outgoing -> "Outgoing"
    }

    /**
     * The mapping is matched on exact, case-sensitive text; any value not written by
     * `__CallResult_enumToString` throws.
     */
    private fun __CallResult_stringToEnum(_value: String): CallResult = when (_value) {
        "Accepted" -> CallResult.Accepted
        "Missed" -> CallResult.Missed
        "Cancelled" -> CallResult.Cancelled
        "AnsweredElseWhere" -> CallResult.AnsweredElseWhere
        "Unanswered" -> CallResult.Unanswered
        "Rejected" -> CallResult.Rejected
        "Answered" -> CallResult.Answered
        "Forwarder" -> CallResult.Forwarder
        "Busy" -> CallResult.Busy
        "Error" -> CallResult.Error
        "Initiated" -> CallResult.Initiated
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }

    /**
     * Only the two names written by `__CallDirection_enumToString` are accepted; anything else
     * throws.
     */
    private fun __CallDirection_stringToEnum(_value: String): CallDirection = when (_value) {
        "Incoming" -> CallDirection.Incoming
        "Outgoing" -> CallDirection.Outgoing
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }

    public companion object {
        /**
         * Returns an empty list because both enum types are converted by the private functions
         * above rather than by registered converter classes.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
