/*
 * Relays notification actions: onCreate dispatches each action intent from the
 * NotificationDispatcher route data in order, launching an activity, sending a broadcast or
 * starting a service by its kind, then finishes without a result.
 */
package cz.dorvezo.softphone.app

import android.os.Bundle
import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.android.routes.NotificationDispatcher
import javax.inject.Inject

class NotificationActionsDispatcherActivity @Inject constructor() :
    GuiAbstractScreen<NotificationDispatcher>() {

    override fun onCreate(routeData: NotificationDispatcher, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        for (intent in routeData.actionIntents) {
            dispatchIntent(intent)
        }

        // Runs only after the loop, so every intent has been dispatched before the screen closes.
        finishWithoutResult()
    }

    private fun dispatchIntent(actionIntent: NotificationDispatcher.ActionIntent) {
        when (actionIntent) {
            is NotificationDispatcher.ActionIntent.ActivityIntent -> actionIntent.intent.launch(this)
            is NotificationDispatcher.ActionIntent.BroadcastIntent -> sendBroadcast(actionIntent.intent)
            is NotificationDispatcher.ActionIntent.ServiceIntent -> startService(actionIntent.intent)
        }
    }
}
