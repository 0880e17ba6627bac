/*
 * Wraps NotificationManager calls so that a RuntimeException thrown by the service is caught and
 * logged instead of reaching the caller. The wrapper keeps no state beyond its logger. notify adds
 * a single retry. If posting throws IllegalArgumentException for a call-style notification, and
 * OEMProvider does not report the device as free of the broken full-screen intent validation, the
 * notification is rebuilt without its style. It is then posted again under the same tag and id.
 */
package cz.dorvezo.libsoftphone.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.oem.HasBrokenCallStyleNotificationFullscreenIntentValidation;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;

/**
 * NotificationManager calls that survive manufacturer changes to the notification system. A
 * failure thrown by the system service is logged instead of being passed to the caller.
 */
public final class NotificationManagerOEMCompat
{
	private static final Log LOG = new Log(NotificationManagerOEMCompat.class);

	private NotificationManagerOEMCompat()
	{
	}

	/**
	 * Posts the notification. Where the device wrongly rejects a call-style notification, it is
	 * posted again without its style, so the user still sees it.
	 */
	public static void notify(@NonNull Context context, @NonNull NotificationManager manager, @Nullable String tag, int id, @NonNull Notification notification)
	{
		try
		{
			manager.notify(tag, id, notification);
		}
		catch (IllegalArgumentException e)
		{
			// Only a call-style notification on a device whose validation is not reported as No
			// gets the retry. Any other IllegalArgumentException is logged and dropped here.
			if (!isCallStyle(notification) || OEMProvider.get().hasBrokenCallStyleNotificationFullscreenIntentValidation()
				== HasBrokenCallStyleNotificationFullscreenIntentValidation.No)
			{
				LOG.error("Posting notification %s/%d failed: %s", tag, id, e);
				return;
			}

			LOG.warning("Call style notification %s/%d rejected, posting it without the style: %s", tag, id, e);
			// recoverBuilder rebuilds a builder from the rejected notification. Clearing the style
			// removes the call template, and the same tag and id let later cancel calls still
			// reach it.
			Notification plain = Notification.Builder.recoverBuilder(context, notification)
				.setStyle(null)
				.build();
			// The plain notification is tried once; a second failure is only logged.
			try
			{
				manager.notify(tag, id, plain);
			}
			catch (RuntimeException retryError)
			{
				LOG.error("Posting notification %s/%d failed: %s", tag, id, retryError);
			}
		}
		catch (RuntimeException e)
		{
			// Catches runtime failures of the first post other than IllegalArgumentException,
			// which the clause above already handled.
			LOG.error("Posting notification %s/%d failed: %s", tag, id, e);
		}
	}

	public static void cancel(@NonNull NotificationManager manager, @Nullable String tag, int id)
	{
		try
		{
			manager.cancel(tag, id);
		}
		catch (RuntimeException e)
		{
			LOG.error("Cancelling notification %s/%d failed: %s", tag, id, e);
		}
	}

	public static void cancelAll(@NonNull NotificationManager manager)
	{
		try
		{
			manager.cancelAll();
		}
		catch (RuntimeException e)
		{
			LOG.error("Cancelling all notifications failed: %s", e);
		}
	}

	/**
	 * Creates the channels, or updates the name of those that already exist.
	 */
	public static void createNotificationChannels(@NonNull NotificationManager manager, @NonNull List<NotificationChannel> channels)
	{
		try
		{
			manager.createNotificationChannels(channels);
		}
		catch (RuntimeException e)
		{
			LOG.error("Creating notification channels failed: %s", e);
		}
	}

	public static void deleteNotificationChannel(@NonNull NotificationManager manager, @NonNull String channelId)
	{
		try
		{
			manager.deleteNotificationChannel(channelId);
		}
		catch (RuntimeException e)
		{
			LOG.error("Deleting notification channel %s failed: %s", channelId, e);
		}
	}

	private static boolean isCallStyle(@NonNull Notification notification)
	{
		// Notification.CallStyle exists only from Android 12 (S), so on older systems no
		// notification can carry its template.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
			return false;
		// A missing template extra gives null, and equals then returns false.
		String template = notification.extras.getString(Notification.EXTRA_TEMPLATE);
		return Notification.CallStyle.class.getName().equals(template);
	}
}
