/*
 * Carries out the broadcasts fired by notification buttons against the calling and messaging
 * engine. onReceive ignores intents without an action. Otherwise it runs the work inside
 * AndroidUtil.rendezvous, where the startup lifecycle is raised to Ready before handle dispatches
 * on the action string. Call actions find their call through the event id extra via loadCall, and
 * mark-as-read actions use the notification type or the stream key list. A reply reads the
 * RemoteInput text and sends it through MessageHandler. Any throwable from startup or handling is
 * logged instead of leaving onReceive.
 */
package cz.dorvezo.softphone.app

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import androidx.core.content.IntentCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.InstanceExt
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.softphone.notification.impl.NotificationEmitter
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle

/**
 * Handles the broadcast actions of notifications (built by NotificationActionFactory): declining
 * or hanging up a call, marking messages or missed calls as read, and replying to a message.
 * Mark-as-read and reply actions carry the notification type id appended to the action string,
 * so they are matched by prefix.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an action cannot match any branch, so it is dropped before it is even
        // logged.
        val action = intent.action ?: return
        LOG.info("Received notification action: %s", action)
        AndroidUtil.rendezvous {
            try {
                // The engine must be running before any of the actions can be carried out.
                Embryo.startupHandler.tryLifecycleUpgrade(
                    StartupLifecycle.State.Ready,
                    ComponentName(context, this::class.java)
                )
                handle(action, intent)
            } catch (t: Throwable) {
                // If startup or an engine call fails, the action is simply not performed; nothing
                // is retried.
                LOG.error("Failed to handle notification action $action", t)
            }
        }
    }

    private fun handle(action: String, intent: Intent) {
        when {
            // loadCall returns null for a missing event id or a non-call event, and then nothing
            // is rejected.
            action == ACTION_DECLINE_INCOMING_CALL -> loadCall(intent)?.let { call ->
                Instance.Calls.rejectIncomingEverywhere(
                    call,
                    Call.RejectReason(REASON, Call.RejectReason.Type.User)
                )
            }

            action == ACTION_HANG_UP_ONGOING_CALL -> {
                // With more than one conference the action is labelled "hang up all".
                if (Instance.Calls.Conferences.count() > 1) {
                    // Example: with two conferences active, every conference is ended and the
                    // intent's event id is not consulted.
                    InstanceExt.Calls.Conferences.terminateAll(REASON)
                } else {
                    // With zero or one conference, only the call named by the intent is hung up.
                    loadCall(intent)?.let { call -> Instance.Calls.hangup(call, REASON) }
                }
            }

            action == ACTION_MISSED_CALL_MARK_AS_READ -> {
                // Null when the extra is missing or holds another class, in which case the
                // notification stays.
                notificationType(intent)?.let { type ->
                    Embryo.getService(SoftphoneNotificationService::class.java).cancelNotificationType(type)
                }
            }

            action.startsWith(ACTION_MESSAGE_MARK_AS_READ) -> {
                // Mark-as-read carries a list of stream keys, while a reply carries a single key;
                // without the list nothing is marked.
                val streamKeys = intent.getStringArrayListExtra(EXTRA_STREAM_KEY) ?: return
                // The message notifications follow the read state on their own.
                Embryo.getService(MessageHandler::class.java).markMessagesRead(streamKeys)
            }

            action.startsWith(ACTION_MESSAGE_REPLY) -> reply(intent)

            else -> LOG.warning("Unknown notification action: %s", action)
        }
    }

    /**
     * Sends the text typed into the notification to its conversation, which is then read.
     */
    private fun reply(intent: Intent) {
        // A reply with no stream key, no RemoteInput results, or only whitespace typed is dropped
        // before anything is marked read.
        val streamKey = intent.getStringExtra(EXTRA_STREAM_KEY) ?: return
        val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(EXTRA_MESSAGE_REPLY_TEXT)?.toString()
        if (text.isNullOrBlank()) {
            return
        }
        val messageHandler = Embryo.getService(MessageHandler::class.java)
        // Marking read comes before sending, so the conversation is read even if the send later
        // fails.
        messageHandler.markMessagesRead(streamKey)
        // The enqueue and sent callbacks do nothing; a failed send is reported only to the log.
        messageHandler.sendMessage(streamKey, text, null, null, emptyList(), object : MessageHandler.OnMessageSendingListener {
            override fun onMessageEnqueued(messageId: String, eventId: Long) = Unit

            override fun onMessageSent(event: MessageEvent) = Unit

            override fun onMessageSendFailed(streamKey: String, eventId: Long, messageId: String) {
                LOG.warning("Reply from notification failed to send to %s", streamKey)
            }
        })
    }

    private fun loadCall(intent: Intent): CallEvent? {
        // Because of this check, the -1 default below is never returned for a missing extra.
        if (!intent.hasExtra(EXTRA_EVENT_ID)) {
            return null
        }
        // An event of another kind becomes null, so the call actions skip it.
        return Instance.Events.load(intent.getLongExtra(EXTRA_EVENT_ID, -1L)) as? CallEvent
    }

    private fun notificationType(intent: Intent): NotificationEmitter.Type? =
        IntentCompat.getParcelableExtra(intent, EXTRA_NOTIFICATION_ID, NotificationEmitter.Type::class.java)

    private companion object {
        val LOG = Log(NotificationBroadcastReceiver::class.java)

        // Shared reason text for reject, hang-up and conference termination.
        const val REASON = "User action in notification"

        // Actions are compared to these strings by equality or prefix; an intent whose action
        // differs ends in the unknown-action warning.
        const val ACTION_DECLINE_INCOMING_CALL = "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL"
        const val ACTION_HANG_UP_ONGOING_CALL = "cz.dorvezo.gui.ACTION_HANG_UP_ONGOING_CALL"
        const val ACTION_MISSED_CALL_MARK_AS_READ = "cz.dorvezo.gui.ACTION_MISSED_CALL_MARK_AS_READ"
        const val ACTION_MESSAGE_MARK_AS_READ = "cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ"
        const val ACTION_MESSAGE_REPLY = "cz.dorvezo.gui.ACTION_MESSAGE_REPLY"

        const val EXTRA_EVENT_ID = "cz.dorvezo.gui.EXTRA_EVENT_ID"
        const val EXTRA_STREAM_KEY = "cz.dorvezo.gui.EXTRA_STREAM_KEY"
        const val EXTRA_NOTIFICATION_ID = "cz.dorvezo.gui.EXTRA_NOTIFICATION_ID"
        const val EXTRA_MESSAGE_REPLY_TEXT = "cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT"
    }
}
