package cz.dorvezo.build.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events

/**
 * Host stand-in: the system's calendar provider (authority [android.provider.CalendarContract.AUTHORITY]), which
 * Robolectric does not provide, as a plain content provider over an in-memory SQLite database. Calendars
 * (content://com.android.calendar/calendars) hold an account's calendars; events (.../events, one by .../events/<id>)
 * are read, as on a device, joined with their calendar's columns (ownerAccount, account and display name). Inserts,
 * queries, updates and deletes run the caller's selection with its arguments as SQL parameters. A test registers it
 * with `Robolectric.setupContentProvider(CalendarContractProvider::class.java, CalendarContract.AUTHORITY)` and
 * inserts the device's calendar (and, playing the calendar app, its events) through the content resolver.
 */
class CalendarContractProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE calendars (${Calendars._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "${Calendars.ACCOUNT_NAME} TEXT, ${Calendars.ACCOUNT_TYPE} TEXT, ${Calendars.CALENDAR_DISPLAY_NAME} TEXT, " +
                    "${Calendars.OWNER_ACCOUNT} TEXT)")
                db.execSQL("CREATE TABLE events (${Events._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "${Events.CALENDAR_ID} INTEGER NOT NULL, ${Events.TITLE} TEXT, ${Events.DESCRIPTION} TEXT, " +
                    "${Events.DTSTART} INTEGER NOT NULL, ${Events.DTEND} INTEGER, ${Events.EVENT_TIMEZONE} TEXT)")
                db.execSQL("CREATE VIEW view_events AS SELECT e.*, c.${Calendars.OWNER_ACCOUNT} AS ${Events.OWNER_ACCOUNT}, " +
                    "c.${Calendars.ACCOUNT_NAME} AS ${Events.ACCOUNT_NAME}, c.${Calendars.ACCOUNT_TYPE} AS ${Events.ACCOUNT_TYPE}, " +
                    "c.${Calendars.CALENDAR_DISPLAY_NAME} AS ${Events.CALENDAR_DISPLAY_NAME} " +
                    "FROM events e JOIN calendars c ON e.${Events.CALENDAR_ID} = c.${Calendars._ID}")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }.writableDatabase
        return true
    }

    /** The table an uri writes to, the one it reads from, and the row it names (or null). */
    private class Target(val table: String, val readFrom: String, val id: Long?)

    private fun target(uri: Uri): Target {
        val segments = uri.pathSegments
        val id = segments.getOrNull(1)?.toLong()
        return when (segments.firstOrNull()) {
            "calendars" -> Target("calendars", "calendars", id)
            "events" -> Target("events", "view_events", id)
            else -> throw IllegalArgumentException("Unknown uri $uri")
        }
    }

    /** [selection] and [args], narrowed to the row [id] when the uri names one. */
    private fun where(id: Long?, selection: String?, args: Array<out String>?): Pair<String?, Array<String>?> {
        if (id == null) return selection to args?.map { it }?.toTypedArray()
        val clause = "${Events._ID} = ?" + (selection?.let { " AND ($it)" } ?: "")
        return clause to (arrayOf(id.toString()) + args.orEmpty())
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val target = target(uri)
        return ContentUris.withAppendedId(uri, db.insertOrThrow(target.table, null, values))
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val target = target(uri)
        val (clause, args) = where(target.id, selection, selectionArgs)
        return db.query(target.readFrom, projection?.map { it }?.toTypedArray(), clause, args, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val target = target(uri)
        val (clause, args) = where(target.id, selection, selectionArgs)
        return db.update(target.table, values, clause, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val target = target(uri)
        val (clause, args) = where(target.id, selection, selectionArgs)
        return db.delete(target.table, clause, args)
    }

    override fun getType(uri: Uri): String? = null
}
