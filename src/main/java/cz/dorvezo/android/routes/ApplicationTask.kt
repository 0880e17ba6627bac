/*
 * Fixed task URIs that AndroidTask.fromIntent matches against intent data, falling back to
 * DeeplinkTask.
 */
package cz.dorvezo.android.routes

import android.net.Uri

/**
 * Configuration of known Application tasks.
 */
enum class ApplicationTask(override val data: Uri) : AndroidTask {
	/**
	 * writeToIntent never sets Main's URI on an intent, and null intent data stands for Main.
	 */
	Main(Uri.parse("task://main")),
	Call(Uri.parse("task://call")),

	Exit(Uri.parse("task://exit")),

	NotificationDispatcher(Uri.parse("task://notification_dispatcher")),

	ChimeMeeting(Uri.parse("task://chime_meeting"));
}
