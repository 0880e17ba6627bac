/*
 * Implements the abstract database for Room by supplying the open delegate, the invalidation
 * tracker, the table list used for clearing and the DAO instances. When a connection opens, Room
 * calls into the delegate: createAllTables on a fresh database, onPreMigrate and onPostMigrate
 * around migrations, onValidateSchema to compare the live schema with the expected one, and onOpen
 * to start change tracking. Each DAO implementation is built with this database instance on first
 * access and then reused. The same four table names appear in createAllTables, dropAllTables,
 * onValidateSchema, the invalidation tracker and clearAllTables, so a table change must be made in
 * every one of them.
 */
package cz.dorvezo.android.reactive.softphone.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter.ContactSearchHistoryDao
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter.ContactSearchHistoryDao_Impl
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter_Dao_Impl
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter_Dao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RoomMediatorsDb_Impl : RoomMediatorsDb() {
  /**
   * lazy uses the default synchronized mode, so concurrent first calls still create a single DAO
   * that lives as long as this database object.
   */
  private val _missedCallHistoryMediatorAdapter: Lazy<MissedCallHistoryMediatorAdapter.Dao> = lazy {
    MissedCallHistoryMediatorAdapter_Dao_Impl(this)
  }

  private val _recordedCallHistoryMediatorAdapter: Lazy<RecordedCallHistoryMediatorAdapter.Dao> = lazy {
    RecordedCallHistoryMediatorAdapter_Dao_Impl(this)
  }

  private val _contactSearchHistoryDao: Lazy<ContactSearchHistoryDao> = lazy {
    ContactSearchHistoryDao_Impl(this)
  }

  /**
   * The 1 is the schema version and the two strings are the identity hashes Room compares with the
   * one stored in room_master_table to tell whether the schema on disk matches this code.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "73a7fca31e3da56d0922c5f007d733e1", "d2ebba6bddc22cc95aab63eb4e11dd24") {
      // Every statement uses IF NOT EXISTS, so running it on a file that already has these tables
      // leaves them and their rows untouched; the three call-history tables share one column
      // layout keyed by a TEXT id.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `missed_calls_history` (`id` TEXT NOT NULL, `refresh_key` INTEGER NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `has_recording` INTEGER NOT NULL, `last_call_timestamp` TEXT NOT NULL, `last_call_result` TEXT NOT NULL, `last_call_direction` TEXT NOT NULL, `missed_calls` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recorded_calls_history` (`id` TEXT NOT NULL, `refresh_key` INTEGER NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `has_recording` INTEGER NOT NULL, `last_call_timestamp` TEXT NOT NULL, `last_call_result` TEXT NOT NULL, `last_call_direction` TEXT NOT NULL, `missed_calls` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // This table has no DAO accessor in the database class, yet it is still created,
        // validated, tracked and cleared like the others.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CallHistoryEntity` (`id` TEXT NOT NULL, `refresh_key` INTEGER NOT NULL, `display_name` TEXT NOT NULL, `uri` TEXT NOT NULL, `has_recording` INTEGER NOT NULL, `last_call_timestamp` TEXT NOT NULL, `last_call_result` TEXT NOT NULL, `last_call_direction` TEXT NOT NULL, `missed_calls` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Search history is keyed by the query text, so the same query can never occupy two rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contact_search_history` (`query` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`query`))")
        // Stores the first hash from the delegate constructor under the fixed row id 42; INSERT OR
        // REPLACE overwrites that row on a rerun instead of failing on the duplicate key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73a7fca31e3da56d0922c5f007d733e1')")
      }

      // Drops only the four entity tables and leaves room_master_table in place; this is the path
      // taken when the database is rebuilt from scratch.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `missed_calls_history`")
        connection.execSQL("DROP TABLE IF EXISTS `recorded_calls_history`")
        connection.execSQL("DROP TABLE IF EXISTS `CallHistoryEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `contact_search_history`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Hooks the invalidation tracker to each opened connection so writes to the tracked tables
      // can reach observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears any FTS sync triggers before migration SQL runs; this schema declares no FTS
      // tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one by one: it builds the expected TableInfo, reads the actual one from
      // the connection and compares them. The first mismatch returns a failed result naming the
      // table, its entity class, and the expected and found info, and the tables after it are not
      // checked. For example, a missed_calls column stored as TEXT would fail here before
      // recorded_calls_history is read.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsMissedCallsHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQLite type, not-null flag, position in the primary key (1
        // for the key column, 0 for the rest), default value (none here) and where the definition
        // came from.
        _columnsMissedCallsHistory.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("refresh_key", TableInfo.Column("refresh_key", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("display_name", TableInfo.Column("display_name", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("has_recording", TableInfo.Column("has_recording", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("last_call_timestamp", TableInfo.Column("last_call_timestamp",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("last_call_result", TableInfo.Column("last_call_result",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("last_call_direction", TableInfo.Column("last_call_direction",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissedCallsHistory.put("missed_calls", TableInfo.Column("missed_calls", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the table is expected to have no foreign keys and no indices, so an
        // extra index on disk makes the comparison fail.
        val _foreignKeysMissedCallsHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMissedCallsHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMissedCallsHistory: TableInfo = TableInfo("missed_calls_history",
            _columnsMissedCallsHistory, _foreignKeysMissedCallsHistory, _indicesMissedCallsHistory)
        val _existingMissedCallsHistory: TableInfo = read(connection, "missed_calls_history")
        // equals covers the name, columns, foreign keys and indices, so a change in type,
        // nullability or key position is enough to fail.
        if (!_infoMissedCallsHistory.equals(_existingMissedCallsHistory)) {
          // trimMargin strips everything up to each '|', so the message reads as the table with
          // its entity class, then Expected and Found on separate lines, each followed by the
          // TableInfo text.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |missed_calls_history(cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter.Entity).
              | Expected:
              |""".trimMargin() + _infoMissedCallsHistory + """
              |
              | Found:
              |""".trimMargin() + _existingMissedCallsHistory)
        }
        // Same check for recorded calls with identical columns; a column change here must be
        // matched in createAllTables and in the entity.
        val _columnsRecordedCallsHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecordedCallsHistory.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("refresh_key", TableInfo.Column("refresh_key", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("display_name", TableInfo.Column("display_name", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("has_recording", TableInfo.Column("has_recording",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("last_call_timestamp",
            TableInfo.Column("last_call_timestamp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("last_call_result", TableInfo.Column("last_call_result",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("last_call_direction",
            TableInfo.Column("last_call_direction", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecordedCallsHistory.put("missed_calls", TableInfo.Column("missed_calls", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecordedCallsHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordedCallsHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecordedCallsHistory: TableInfo = TableInfo("recorded_calls_history",
            _columnsRecordedCallsHistory, _foreignKeysRecordedCallsHistory,
            _indicesRecordedCallsHistory)
        val _existingRecordedCallsHistory: TableInfo = read(connection, "recorded_calls_history")
        if (!_infoRecordedCallsHistory.equals(_existingRecordedCallsHistory)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |recorded_calls_history(cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter.Entity).
              | Expected:
              |""".trimMargin() + _infoRecordedCallsHistory + """
              |
              | Found:
              |""".trimMargin() + _existingRecordedCallsHistory)
        }
        // Same nine columns again for CallHistoryEntity, checked third.
        val _columnsCallHistoryEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallHistoryEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("refresh_key", TableInfo.Column("refresh_key", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("display_name", TableInfo.Column("display_name", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("has_recording", TableInfo.Column("has_recording", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("last_call_timestamp", TableInfo.Column("last_call_timestamp",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("last_call_result", TableInfo.Column("last_call_result", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("last_call_direction", TableInfo.Column("last_call_direction",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryEntity.put("missed_calls", TableInfo.Column("missed_calls", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallHistoryEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCallHistoryEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCallHistoryEntity: TableInfo = TableInfo("CallHistoryEntity",
            _columnsCallHistoryEntity, _foreignKeysCallHistoryEntity, _indicesCallHistoryEntity)
        val _existingCallHistoryEntity: TableInfo = read(connection, "CallHistoryEntity")
        if (!_infoCallHistoryEntity.equals(_existingCallHistoryEntity)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |CallHistoryEntity(cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.CallHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoCallHistoryEntity + """
              |
              | Found:
              |""".trimMargin() + _existingCallHistoryEntity)
        }
        // Search history has two columns: query is the key at position 1 and timeStamp is a
        // non-null integer.
        val _columnsContactSearchHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContactSearchHistory.put("query", TableInfo.Column("query", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactSearchHistory.put("timeStamp", TableInfo.Column("timeStamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContactSearchHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContactSearchHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContactSearchHistory: TableInfo = TableInfo("contact_search_history",
            _columnsContactSearchHistory, _foreignKeysContactSearchHistory,
            _indicesContactSearchHistory)
        val _existingContactSearchHistory: TableInfo = read(connection, "contact_search_history")
        if (!_infoContactSearchHistory.equals(_existingContactSearchHistory)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |contact_search_history(cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter.ContactSearchHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoContactSearchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingContactSearchHistory)
        }
        // Reached only when all four tables matched; a null message goes with success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * With no shadow tables and no views, the tracker watches exactly the four listed names; a table
   * missing from this list would not notify observers when it changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "missed_calls_history",
        "recorded_calls_history", "CallHistoryEntity", "contact_search_history")
  }

  /**
   * The false tells performClear that no foreign keys need handling, which matches the empty
   * foreign-key sets in validation; it empties the four listed tables.
   */
  public override fun clearAllTables() {
    super.performClear(false, "missed_calls_history", "recorded_calls_history", "CallHistoryEntity",
        "contact_search_history")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can match
   * the type converters each DAO needs; all three DAOs with accessors are listed.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MissedCallHistoryMediatorAdapter.Dao::class,
        MissedCallHistoryMediatorAdapter_Dao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecordedCallHistoryMediatorAdapter.Dao::class,
        RecordedCallHistoryMediatorAdapter_Dao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactSearchHistoryDao::class,
        ContactSearchHistoryDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs and no auto-migrations, so any move past schema version 1 depends on
   * migrations given to the database builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Ignores the given specs and always returns an empty list.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same lazily created instance on every call after the first.
   */
  public override fun callHistoryMissedCallsDao(): MissedCallHistoryMediatorAdapter.Dao =
      _missedCallHistoryMediatorAdapter.value

  public override fun callHistoryRecordedCallsDao(): RecordedCallHistoryMediatorAdapter.Dao =
      _recordedCallHistoryMediatorAdapter.value

  public override fun contactSearchHistoryDao(): ContactSearchHistoryDao = _contactSearchHistoryDao.value
}
