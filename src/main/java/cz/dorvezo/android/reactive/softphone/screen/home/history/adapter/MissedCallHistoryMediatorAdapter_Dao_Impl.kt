/*
 * Implements the missed-call Dao on Room's SQLite connection layer. Inserts go through one INSERT
 * OR REPLACE adapter built at construction. Paging runs the filtered SELECT in LIMIT/OFFSET pages,
 * while count and delete each run a single statement. Every operation runs inside
 * performSuspending: writes run in a transaction and reads run read-only. Enums are written and
 * read as their constant names through the mapping functions at the end, so the 'Missed' literal
 * in the queries matches what insert stores.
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
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter.Dao
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter.Entity

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
class MissedCallHistoryMediatorAdapter_Dao_Impl(
    __db: RoomDatabase,
) : Dao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call.
   */
  private val __insertAdapterOfEntity: EntityInsertAdapter<Entity>

  init {
    this.__db = __db
    this.__insertAdapterOfEntity = object : EntityInsertAdapter<Entity>() {
      // OR REPLACE overwrites a row whose id already exists, so a later duplicate id in the same
      // list wins.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `missed_calls_history` (`id`,`refresh_key`,`display_name`,`uri`,`has_recording`,`last_call_timestamp`,`last_call_result`,`last_call_direction`,`missed_calls`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column order of the INSERT text, not the field
      // order of the class; the Boolean is stored as 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: Entity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.refreshKey.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.uri)
        val _tmp: Int = if (entity.hasRecording) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.lastCallTimestamp)
        statement.bindText(7, __callResult_enumToString(entity.lastCallResult))
        statement.bindText(8, __callDirection_enumToString(entity.lastCallDirection))
        statement.bindLong(9, entity.missedCalls.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction, so the list is stored whole, or not at all if binding or
   * insertion throws.
   */
  public override suspend fun insert(entities: List<Entity>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEntity.insert(_connection, entities)
  }

  public override fun pagingSource(): PagingSource<Int, Entity> {
    val _sql: String = "SELECT * FROM missed_calls_history WHERE last_call_result = 'Missed' ORDER BY refresh_key ASC"
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql)
    // Passing the table name makes the source invalidate when missed_calls_history changes, so
    // inserts or a delete lead to a reload.
    return object : LimitOffsetPagingSource<Entity>(_rawQuery, __db,
        "missed_calls_history") {
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
          List<Entity> = performSuspending(__db, true, false) { _connection ->
        val _rawStatement: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // The limit/offset query carries its own arguments for the page being loaded, and they
        // must be bound before stepping.
        limitOffsetQuery.getBindingFunction().invoke(_rawStatement)
        val _stmt: SQLiteStatement = _rawStatement
        try {
          // Column positions are looked up by name once per page, and the lookup throws if a
          // column is absent.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfRefreshKey: Int = getColumnIndexOrThrow(_stmt, "refresh_key")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "display_name")
          val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
          val _columnIndexOfHasRecording: Int = getColumnIndexOrThrow(_stmt, "has_recording")
          val _columnIndexOfLastCallTimestamp: Int = getColumnIndexOrThrow(_stmt,
              "last_call_timestamp")
          val _columnIndexOfLastCallResult: Int = getColumnIndexOrThrow(_stmt, "last_call_result")
          val _columnIndexOfLastCallDirection: Int = getColumnIndexOrThrow(_stmt,
              "last_call_direction")
          val _columnIndexOfMissedCalls: Int = getColumnIndexOrThrow(_stmt, "missed_calls")
          val _result: MutableList<Entity> = mutableListOf<Entity>()
          while (_stmt.step()) {
            val _item: Entity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpRefreshKey: Int
            // The value was written from an Int, so narrowing the stored long gives back the same
            // number.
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
            // An unrecognised stored string throws IllegalArgumentException, which fails the whole
            // page load.
            _tmpLastCallResult =
                __callResult_stringToEnum(_stmt.getText(_columnIndexOfLastCallResult))
            val _tmpLastCallDirection: CallDirection
            _tmpLastCallDirection =
                __callDirection_stringToEnum(_stmt.getText(_columnIndexOfLastCallDirection))
            val _tmpMissedCalls: Int
            _tmpMissedCalls = _stmt.getLong(_columnIndexOfMissedCalls).toInt()
            _item = Entity()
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
          // Closing in finally releases the statement even when a conversion throws.
          _stmt.close()
        }
      }
    }
  }

  /**
   * Runs read-only and outside a transaction; refreshKey binds to the single placeholder.
   */
  public override suspend fun count(refreshKey: Int): Int = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT COUNT(refresh_key) FROM missed_calls_history WHERE last_call_result = 'Missed' AND refresh_key < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, refreshKey.toLong())
      val _result: Int
      // If no row comes back, the result is 0 instead of an error.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      return@performSuspending _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row, missed or not, as a write inside a transaction.
   */
  public override suspend fun delete(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM missed_calls_history"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Each constant maps to its own name. The when has no else, so any new CallResult constant needs
   * a branch here and in the reverse mapping below.
   */
  private fun __callResult_enumToString(_value: CallResult): String = when (_value) {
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

  private fun __callDirection_enumToString(_value: CallDirection): String = when (_value) {
    CallDirection.Incoming -> "Incoming"
    CallDirection.Outgoing -> "Outgoing"
  }

  /**
   * Matching is exact and case-sensitive, so any other text throws, for example 'missed' in lower
   * case.
   */
  internal fun __callResult_stringToEnum(_value: String): CallResult = when (_value) {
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
   * Only the two direction names are accepted; anything else throws IllegalArgumentException.
   */
  internal fun __callDirection_stringToEnum(_value: String): CallDirection = when (_value) {
    "Incoming" -> CallDirection.Incoming
    "Outgoing" -> CallDirection.Outgoing
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty, because both enum types are converted by the functions above and not by registered
     * type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
