package cz.dorvezo.cloudsoftphone.chime

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.host.CalendarContractProvider
import cz.dorvezo.build.server.MeetingsServer
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The phone's calendar for the schedule tests: the system calendar provider (host stand-in) with the user's Google
 * account calendar, the calendar permission, the Google calendar app, and the user's steps on the schedule form's
 * date and time dialogs.
 */
object DeviceCalendar {
    const val ACCOUNT = "alice@example.com"
    const val APP = "com.google.android.calendar"

    private val app get() = HomeScreens.context as Application

    /**
     * A phone whose Google account [ACCOUNT] has one calendar, with the calendar app installed if [calendarApp] and
     * the calendar permission if [granted]; no calendar is chosen in the conferencing settings, so the app takes that
     * one as the first. Answers the calendar's id.
     */
    fun setUp(granted: Boolean = true, calendarApp: Boolean = true): Long {
        Robolectric.setupContentProvider(CalendarContractProvider::class.java, CalendarContract.AUTHORITY)
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        if (calendarApp) {
            val component = ComponentName(APP, "$APP.EditEvent")
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        return ContentUris.parseId(app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI,
            ContentValues().apply {
                put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google")
                put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Alice")
                put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            })!!)
    }

    /** Stores an event of [calendarId] from [start] to [end] (epoch ms), as the calendar app does. Answers its id. */
    fun add(calendarId: Long, title: String?, description: String?, start: Long, end: Long): Long =
        ContentUris.parseId(app.contentResolver.insert(CalendarContract.Events.CONTENT_URI,
            ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, description)
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, end)
                put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
            })!!)

    /**
     * The calendar app's new-event screen that [activity] opened, closed as the user would: saved, the event with the
     * intent's title, description and times goes into the calendar [storeIn]; with null, the user backs out and nothing
     * is stored. The app then returns to [activity]. Answers the intent.
     */
    fun closeNewEvent(activity: Activity, storeIn: Long?): Intent {
        val intent = (shadowOf(activity).nextStartedActivityForResult ?: error("no calendar app opened")).intent
        if (storeIn != null) add(storeIn, intent.getStringExtra(CalendarContract.Events.TITLE),
            intent.getStringExtra(CalendarContract.Events.DESCRIPTION),
            intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0),
            intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        shadowOf(activity).receiveResult(intent, if (storeIn != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        return intent
    }

    /** The titles of the events in the user's calendar. */
    fun titles(): List<String?> = app.contentResolver.query(CalendarContract.Events.CONTENT_URI,
        arrayOf(CalendarContract.Events.TITLE), null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    /**
     * With [server] holding the room 7001 "Team standup", logs in, opens the conferencing tab's Meetings page and taps
     * the room's schedule button; [beforeClick] runs once the list shows the room. Answers the app's screen host and
     * the schedule screen, once it shows the room as [server] has it.
     */
    fun openSchedule(server: MeetingsServer, beforeClick: () -> Unit = {}): Pair<GuiScreenActivity, MeetingScheduleActivity> {
        server.meetings += JSONObject().put("id", 7001).put("version", 1).put("name", "Team standup")
        val activity = ConferencingScreens.openHome(server.address)
        val chime = ConferencingScreens.tab(activity)
        ConferencingScreens.page(chime, R.id.meetings)
        ConferencingScreens.awaitFirstRow(chime, "Team standup")
        beforeClick()
        ConferencingScreens.firstRow(chime)!!.findViewById<View>(R.id.schedule_meeting_view).performClick()
        val name = server.meetings.single().getString("name")
        ConferencingScreens.await { activity.findViewById<TextView?>(R.id.select_room_view)?.text?.toString() == name }
        return activity to HomeScreens.screens(activity).filterIsInstance<MeetingScheduleActivity>().single()
    }

    /** Tomorrow at [hour]:[minute]. */
    fun tomorrowAt(hour: Int, minute: Int): Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /** On the schedule [screen]'s form: picks [start] and [end], then Next, and Next on the confirmation. */
    fun schedule(screen: MeetingScheduleActivity, start: Calendar, end: Calendar) {
        val form = { screen.viewMvx.rootView }
        pick(form().findViewById(R.id.event_start_view), start)
        pick(form().findViewById(R.id.event_end_view), end)
        form().findViewById<View>(R.id.next_view).performClick() // to the confirmation
        HomeScreens.idle(1)
        form().findViewById<View>(R.id.next_view).performClick()
        HomeScreens.idle(1)
    }

    /** Taps [button] (a date field of the schedule form) and picks [at] in its date, then time dialog. */
    fun pick(button: View, at: Calendar) {
        button.performClick()
        HomeScreens.idle(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
            getButton(Dialog.BUTTON_POSITIVE).performClick()
        }
        HomeScreens.idle(1)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
            getButton(Dialog.BUTTON_POSITIVE).performClick()
        }
        HomeScreens.idle(1)
    }
}
