package cz.dorvezo.softphone.notification.impl

import android.app.PendingIntent
import android.content.Context
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Call
import cz.dorvezo.android.routes.Home
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.app.Tab
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.softphone.message.data.NotificationGroup

/**
 * Every builder ends with replaceEntireStack(), so the destinations listed replace the current
 * back stack instead of being pushed onto it.
 */
object NotificationIntentFactory {

    private val LOG = Log(NotificationIntentFactory::class.java)

    /**
     * A null intent means none is set. The request code defaults to 0 unless the caller supplies
     * one.
     */
    data class Intents @JvmOverloads constructor(
        @JvmField val contentIntent: LaunchableIntent?,
        @JvmField val fullscreenIntent: PendingIntent?,
        @JvmField val deleteIntent: PendingIntent?,
        @JvmField val contentRequestCode: Int = 0
    )

    /**
     * @return [LaunchableIntent] for conversation activity
     */
    @JvmStatic
    fun getConversationIntent(context: Context, call: CallEvent): LaunchableIntent = with(call) {
        // Throws NullPointerException if the event has no remote user or no transport URI. Callers
        // must pass events that have both.
        val transportUri = remoteUser!!.transportUri!!

        Router.createIntent(context) {
            // Home on the messages tab comes first, so it sits beneath the conversation on the new
            // stack.
            destination(Home(initialTab = Tab.MESSAGES.tag))
            destination(with(MessageDetails) { displayConversationUri(transportUri).showKeyboard() })
            replaceEntireStack()
        }
    }

    /**
     * @return [LaunchableIntent] for conversation activity
     */
    @JvmStatic
    fun getConversationIntent(context: Context, notificationGroup: NotificationGroup): LaunchableIntent {
        // A group whose stream key cannot be loaded falls back to opening only the messages tab.
        return getConversationIntent(context, notificationGroup.streamKey)
    }

    /**
     * Creates an intent that can be used to launch specified conversation.
     * if [streamKey] is not provided or does not exist, the user will be navigated to the messages tab
     *
     * @return [LaunchableIntent] for conversation activity
     */
    @JvmStatic
    fun getConversationIntent(context: Context, streamKey: String? = null): LaunchableIntent {
        // A null key skips loading entirely. The details destination then uses the loaded stream's
        // key rather than the raw argument.
        val stream = streamKey?.let { EventStream.load(it) }
        val details = stream?.let { MessageDetails.displayConversationStream(it.key) }
        return Router.createIntent(context) {
            destination(Home(initialTab = Tab.MESSAGES.tag))
            // Without a stream, the intent opens only the messages tab.
            if (details != null) {
                destination(details)
            }
            replaceEntireStack()
        }
    }

    /**
     * Returns the address of the call event, used as the call notification title.
     */
    @JvmStatic
    fun getCallNotificationTitle(callEvent: CallEvent): String = MessageUtil.getEventAddress(callEvent)

    /**
     * Creates an intent that can be used to launch [call activity][Call].
     * returns a [LaunchableIntent] for the call activity
     */
    @JvmStatic
    fun getIntentForCallActivity(
        context: Context,
        callIfo: Call.Info? = Call.Info()
    ): LaunchableIntent {
        // With the default [Call.Info], the call screen opens without any caller-supplied call
        // details.
        return Router.createIntent(context) {
            destination(Call(callIfo ?: Call.Info()))
            replaceEntireStack()
        }
    }

    /**
     * returns a [LaunchableIntent] for the home activity
     */
    @JvmStatic
    fun getIntentForHomeActivity(
        context: Context,
        tab: Tab?
    ): LaunchableIntent {
        return Router.createIntent(context) {
            // A null tab passes a null tag to [Home].
            destination(Home(initialTab = tab?.tag))
            replaceEntireStack()
        }
    }

    /**
     * returns a [LaunchableIntent] for the home activity and
     * calling the phone number
     */
    @JvmStatic
    fun getIntentForHomeActivityWithPhoneNumber(
        context: Context,
        phoneNumber: String,
        dialAction: DialAction?
    ): LaunchableIntent {
        return Router.createIntent(context) {
            val address = phoneNumber
            destination(
                Home(
                    initialTab = Tab.KEYPAD.tag,
                    phoneNumber = address,
                    dialAction = dialAction?.id
                )
            )
            replaceEntireStack()
        }
    }

    /**
     * Unlike [getConversationIntent], the stream is selected inside [Home] rather than added as a
     * separate details destination.
     */
    @JvmStatic
    fun getIntentForHomeActivityInStream(
        context: Context,
        streamKey: String
    ): LaunchableIntent {
        return Router.createIntent(context) {
            destination(Home(initialTab = Tab.MESSAGES.tag, streamKey = streamKey))
            replaceEntireStack()
        }
    }

    /**
     * Creates an intent that can be used to launch activity.
     *
     * @return [LaunchableIntent] for home activity
     */
    @JvmStatic
    fun getIntentForHomeActivityClearingMissedCalls(context: Context): LaunchableIntent {
        return Router.createIntent(context) {
            // Opens the history tab and asks [Home] to clear the missed-call state.
            destination(Home(initialTab = Tab.HISTORY.tag, markMissedCallAsRead = true))
            replaceEntireStack()
        }
    }
}
