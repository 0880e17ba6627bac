/*
 * Implements the search history DAO on Room's SQLite driver API. Writes run through
 * performSuspending on a writable connection inside a transaction. getAll instead returns a flow
 * that reruns its SELECT whenever Room reports a change to contact_search_history. Each method
 * prepares a statement, steps it and closes it in finally, so a failing step does not leave the
 * statement open.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
internal class ContactSearchHistoryDao_Impl(
  __db: RoomDatabase,
) : ContactSearchHistoryDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; the column order in its SQL fixes the bind
   * positions.
   */
  private val __insertAdapterOfContactSearchHistoryEntity:
      EntityInsertAdapter<ContactSearchHistoryEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfContactSearchHistoryEntity = object :
        EntityInsertAdapter<ContactSearchHistoryEntity>() {
      // OR REPLACE on the primary key means inserting an existing query overwrites its row:
      // inserting "anna" at 100 and then at 200 leaves one row stamped 200, which getAll then
      // lists first.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `contact_search_history` (`query`,`timeStamp`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ContactSearchHistoryEntity) {
        // Bind indexes start at 1 and follow the column list: 1 is query, 2 is timeStamp.
        statement.bindText(1, entity.query)
        statement.bindLong(2, entity.timeStamp)
      }
    }
  }

  public override suspend fun insert(contactSearchHistoryEntity: ContactSearchHistoryEntity):
      Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfContactSearchHistoryEntity.insert(_connection, contactSearchHistoryEntity)
  }

  public override fun getAll(): Flow<List<ContactSearchHistoryEntity>> {
    val _sql: String = "SELECT * FROM contact_search_history ORDER BY timeStamp DESC"
    // A new list is emitted only when this table changes; false means the read does not run in a
    // transaction.
    return createFlow(__db, false, arrayOf("contact_search_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Resolved once before the loop; a missing column throws instead of reading the wrong
        // field.
        val _columnIndexOfQuery: Int = getColumnIndexOrThrow(_stmt, "query")
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        val _result: MutableList<ContactSearchHistoryEntity> = mutableListOf()
        // Each step moves to the next row, newest first; an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: ContactSearchHistoryEntity
          val _tmpQuery: String
          _tmpQuery = _stmt.getText(_columnIndexOfQuery)
          val _tmpTimeStamp: Long
          _tmpTimeStamp = _stmt.getLong(_columnIndexOfTimeStamp)
          _item = ContactSearchHistoryEntity(_tmpQuery,_tmpTimeStamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM contact_search_history"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE returns no rows, so a single step runs it.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun removeOldData(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String =
        "DELETE FROM contact_search_history WHERE `query` IN (SELECT `query` FROM contact_search_history ORDER BY timeStamp DESC LIMIT 1 OFFSET 5)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Removes the sixth-newest row, if there is one.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
