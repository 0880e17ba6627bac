/*
 * Implements DndUtil on top of the system NotificationManager: it reports whether Do Not Disturb
 * is on, whether the app holds notification-policy access, and opens the settings screen to ask
 * for that access. isPriorityNumberCalling switches to the given coroutine context, takes the
 * incoming ringing call if there is one, and hands it to isPriorityCall. That check lets a call
 * through only in priority-only mode, when the policy's repeat-callers category finds a recent
 * call from the same remote user in history, or when the calls category admits the sender.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.InstanceExt
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.dnd.DndUtil
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.EventPaging
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil

import java.time.Duration

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

internal class NotificationDndUtil(private val _jniContext: CoroutineContext) : DndUtil {
    /**
     * From Android P on this returns true without checking access; below P it depends on
     * notification-policy access.
     */
    override fun canCheckPriorityNumberCalling(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return true

        return hasDndAccess(context)
    }

    /**
     * True when some activity on the device can handle the notification-policy access settings
     * intent.
     */
    override fun canRequestDndAccess(context: Context): Boolean {
        val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        return intent.resolveActivity(context.packageManager) != null
    }

    override fun hasDndAccess(context: Context): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java)
        return manager.isNotificationPolicyAccessGranted
    }

    /**
     * Only the priority, alarms and none filters count as on; ALL and any other value, such as an
     * unknown filter, give false.
     */
    override fun isDndOn(context: Context): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java)
        val currentFilter = manager.currentInterruptionFilter
        return when (currentFilter) {
            NotificationManager.INTERRUPTION_FILTER_ALL -> false
            NotificationManager.INTERRUPTION_FILTER_PRIORITY -> true
            NotificationManager.INTERRUPTION_FILTER_ALARMS -> true
            NotificationManager.INTERRUPTION_FILTER_NONE -> true
            else -> false
        }
    }

    /**
     * The lookup and the check both run inside _jniContext; when no call is ringing the event is
     * null, and isPriorityCall accepts that.
     */
    override suspend fun isPriorityNumberCalling(context: Context): Boolean {
        return withContext(_jniContext) {
            val event = InstanceExt.Calls.Conferences.filterCallByState(Call.State.IncomingRinging)
                    .orElse(null)
            isPriorityCall(this@NotificationDndUtil, context, event)
        }
    }

    /**
     * Returns quietly when no activity resolves the intent, so startActivity is never called
     * without a handler.
     */
    override fun requestDndAccess(context: Context) {
        if (!canRequestDndAccess(context)) {
            return
        }
        val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        context.startActivity(intent)
    }

    internal companion object {
        /**
         * The repeat-caller test runs first, then the calls category; any path that does not
         * return true ends in false.
         */
        private fun isPriorityCall(dnd: NotificationDndUtil, context: Context, event: CallEvent?): Boolean {
            if (!dnd.canCheckPriorityNumberCalling(context)) {
                log.info("Missing permission to check priority call")
                return false
            }
            val manager = context.getSystemService(NotificationManager::class.java)
            // Only priority-only mode is judged here; under any other filter the call is not
            // treated as priority.
            if (manager.currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_PRIORITY)
                return false
            // With no policy there are no categories to check.
            val policy = manager.notificationPolicy ?: return false
            // Repeat caller: the same remote user already called within the last 15 minutes
            if ((policy.priorityCategories and NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS)
                != 0 && event != null
                && event.direction == 1
                && event.remoteUserCount != 0
            ) {
                // A remote user with a transport URI is needed, because that URI is the pattern
                // searched for in history.
                val repeatRemoteUser = event.remoteUser
                if (repeatRemoteUser != null) {
                    val uri = repeatRemoteUser.transportUri
                    if (uri != null) {
                        // Example: a call stamped at minute 20 searches history from minute 5 up
                        // to the event's own timestamp.
                        val now = event.timestamp.toDate().toInstant()
                        val oldestTime = now.minus(Duration.ofMinutes(15L))
                        val query = CallEventQuery()
                        // The query uses the same direction value 1 that the event was required to
                        // have.
                        query.directionMask = 1
                        query.remoteUserPattern = uri
                        query.olderThan = event.timestamp
                        query.newerThan = Timestamp.fromMilliseconds(oldestTime.toEpochMilli())

                        val paging = EventPaging()
                        // One result is enough to decide, and the answer is read from totalCount.
                        paging.limit = 1
                        val events = Instance.Events.fetch(query, paging)
                        if (events.totalCount > 0) {
                            return true
                        }
                    }
                }
            }
            // Reached when repeat callers is off, or when it found no earlier call in the window.
            if ((policy.priorityCategories and NotificationManager.Policy.PRIORITY_CATEGORY_CALLS)
                != 0
            ) {

                val priorityCallSenders = policy.priorityCallSenders
                // ANY admits every caller; for contacts and starred senders the event passed on
                // may be null when nothing is ringing.
                if (priorityCallSenders == NotificationManager.Policy.PRIORITY_SENDERS_ANY) {
                    return true
                }
                if (priorityCallSenders == NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS) {
                    return ContactsUtil.isInContacts(event)
                }
                if (priorityCallSenders == NotificationManager.Policy.PRIORITY_SENDERS_STARRED) {
                    return ContactsUtil.isFavouriteContact(event)
                }
            }

            // Also reached when calls are allowed but the sender setting matches none of the three
            // constants checked.
            return false
        }
    }
}
