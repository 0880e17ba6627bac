/*
 * Shows an ongoing notification while location is being shared, and removes it when sharing ends.
 * observeLocationNotification registers a listener with LocationStateManager. Each state change
 * rebuilds the notification from the current set of location use cases and posts it under one
 * fixed ID, so it replaces the previous one. Removal cancels that same ID.
 */
package cz.dorvezo.softphone.notification

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.internal.location.LocationStateListener
import cz.dorvezo.libsoftphone.internal.location.LocationStateManager
import cz.dorvezo.libsoftphone.internal.location.LocationUseCase
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.notification.LocationNotificationService
import cz.dorvezo.softphone.notification.impl.NotificationFactory
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.Permissions

class LocationNotificationServiceGuiImpl : ApplicationServices.ServiceImpl(), LocationNotificationService {
	private companion object {
		/**
		 * One constant ID is used by both notify and cancel, so each update replaces the earlier
		 * notification and removal clears it.
		 */
		val NOTIFICATION_ID = PrivilegedManager.DEFAULT_NOTIFICATION_ID + 1000
	}

	override fun observeLocationNotification(context: Context) {
		// The listener captures the given context and uses it for every later update and removal.
		Embryo.getService(LocationStateManager::class.java).setListener(object : LocationStateListener {
			override fun onLocationStateChanged(useCases: Set<LocationUseCase>) {
				updateNotification(context, useCases)
			}

			override fun onLocationStateRemoved() {
				removeNotification(context)
			}
		})
	}

	private fun updateNotification(context: Context, locationUseCases: Set<LocationUseCase>) {
		// Without the notification permission the update is dropped silently, and no notification
		// is posted.
		if (!AndroidUtil.checkPermission(Permissions.NOTIFICATION)) {
			return
		}
		// The joined use-case labels fill the format argument of the sharing message.
		val notificationText: String = context.getString(
			R.string.notification_location_sharing, getNotificationText(context, locationUseCases)
		)
		val builder = NotificationCompat.Builder(context, "SDKForegroundServiceRepository")
		builder.setTicker(notificationText)
		builder.setContentTitle(notificationText)
		builder.priority = NotificationCompat.PRIORITY_HIGH
		builder.setSmallIcon(R.drawable.icon_notification)
		// The large icon is set only when the factory produces one; otherwise only the small icon
		// is shown.
		NotificationFactory.getLargeIcon(context, R.drawable.icon_notification).ifPresent { builder.setLargeIcon(it) }
		builder.setOngoing(true)

		// Posting under an ID that is already shown updates that notification in place rather than
		// adding another.
		NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
	}

	private fun removeNotification(context: Context) {
		NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
	}

	/**
	 * For example, {Call, Registration} gives "<call label>, <registration label>" in the set's
	 * iteration order, and an empty set gives an empty string.
	 */
	private fun getNotificationText(context: Context, locationUseCases: Set<LocationUseCase>): String = locationUseCases.joinToString(", ") {
		when (it) {
			LocationUseCase.Call -> context.getString(R.string.notification_location_sharing_for_call)
			LocationUseCase.Registration -> context.getString(R.string.notification_location_sharing_for_registration)
		}
	}
}
