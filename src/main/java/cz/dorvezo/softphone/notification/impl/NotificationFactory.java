/*
 * Builds and adjusts Android notifications for the softphone through static helpers that hold no
 * state of their own. Callers get a status notification on a fixed channel, a notification that
 * opens the keypad tab, or a fully parameterised one built from an argument list, where each null
 * or sentinel argument leaves that builder setting untouched. Message helpers turn text and
 * attachments into one or two display lines. Icon helpers reuse or render large icons and can
 * rebuild an already posted notification with a new image.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.APIUtil;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.routing.LaunchableIntent;
import cz.dorvezo.app.Tab;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.notification.channel.ChannelIntent;
import cz.dorvezo.softphone.notification.channel.ChannelManager;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelIntent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Static utility class; all members are used without an instance.
 */
public final class NotificationFactory {

    /**
     * Private constructor so the class is never instantiated.
     */
    private NotificationFactory() {}

    public static Notification createStatusNotification(
            Context ctx,
            String message,
            int iconId,
            int priority,
            List<NotificationCompat.Action> actions) {

        PackageManager pm = ctx.getPackageManager();
        // The launch intent of this package opens the notification's target; requireNonNull throws
        // if the package declares no launchable activity.
        Intent notificationIntent = Objects.requireNonNull(pm.getLaunchIntentForPackage(ctx.getPackageName()));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                ctx,
                "SDKForegroundServiceRepository");

        // Request code 0 with FLAG_UPDATE_CURRENT means every status notification shares one
        // PendingIntent, and each call refreshes its extras.
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setTicker(message)
                .setContentTitle(message)
                .setSmallIcon(iconId)
                .setPriority(priority);

        // Large icon comes from the shared notification drawable, falling back to the small icon
        // id; if neither decodes to a bitmap, no large icon is set.
        getLargeIcon(ctx, iconId).ifPresent(builder::setLargeIcon);

        actions.stream().forEach(builder::addAction);

        return builder.build();
    }

    /**
     * Only TEXT and unrecognised types use the file name, and only when it is non-null; image,
     * video and audio always get a fixed localized label.
     */
    static String getSingleAttachmentTitle(String filename, MediaType type) {
        switch (type) {
            case IMAGE:
                return AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.qd_photo);
            case VIDEO:
                return AndroidUtil.getResources().getString(R.string.single_attachment_name_placeholder_video);
            case AUDIO:
                return AndroidUtil.getResources().getString(R.string.single_attachment_name_placeholder_audio);
            case TEXT:
                return filename != null ? filename : AndroidUtil.getResources().getString(R.string.document);
            default:
                return filename != null ? filename : AndroidUtil.getResources().getString(R.string.file);
        }
    }

    /**
     * Plural labels per media type, used after a count, as in "icon 3 label".
     */
    static String getMultipleAttachmentsTitle(MediaType type) {
        switch (type) {
            case IMAGE:
                return AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_photo);
            case VIDEO:
                return AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_video);
            case AUDIO:
                return AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_audio);
            case TEXT:
                return AndroidUtil.getResources().getString(R.string.documents);
            default:
                return AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_file);
        }
    }

    /**
     * Returns one entry when stringified (text and attachment summary joined by a space),
     * otherwise up to two entries: the text line if non-empty, then the attachment line if there
     * are attachments. With no text and no attachments, stringified gives a single empty string
     * and non-stringified gives an empty list.
     */
    static List<String> buildContentStringForMessage(String text, List<EventAttachment> attachments, boolean stringified) {
        List<String> resultText = new ArrayList<>();
        final StringBuilder notificationText = new StringBuilder();
        final StringBuilder notificationTextSecondLine = new StringBuilder();

        final boolean hasAttachments = attachments != null && !attachments.isEmpty();
        final boolean hasText = !TextUtils.isEmpty(text);

        if (hasText) {
            // Long text is cut only when it must share one line with attachments: a 40-character
            // text becomes its first 30 characters, a space and a continuation character. Exactly
            // 30 characters also takes this path, keeping the whole text but adding the marker.
            if (stringified && hasAttachments && text.length() >= 30) {
                notificationText.append(String.format("%s \u2026", text.substring(0, 30)));
            } else {
                notificationText.append(text);
            }
        }

        if (hasAttachments) {
            final boolean multipleAttachments = attachments.size() > 1;

            MediaType attachmentType = null;
            // The first attachment's type is the candidate, and any later attachment of a
            // different type collapses it to UNKNOWN. Example: [image, image] stays IMAGE, [image,
            // video] becomes UNKNOWN.
            for (EventAttachment attachment : attachments) {
                MediaType fileType = MediaType.fromMimeType(attachment.getContentType());
                if (attachmentType == null) {
                    attachmentType = fileType;
                }
                if (fileType != attachmentType) {
                    attachmentType = MediaType.UNKNOWN;
                    break;
                }
            }

            // Default icon string, kept for UNKNOWN and any type the switch below does not list,
            // since it has no default branch.
            String ico = "\uD83D\uDCCE";
            switch (attachmentType) {
                case IMAGE:
                    ico = "\uD83D\uDDBC";
                    break;
                case VIDEO:
                    ico = "\uD83C\uDF9E";
                    break;
                case AUDIO:
                    ico = "\uD83C\uDFB5";
                    break;
                case TEXT:
                    ico = "\uD83D\uDCC4";
            }

            if (multipleAttachments) {
                notificationTextSecondLine.append(String.format("%s %s %s", ico, attachments.size(), getMultipleAttachmentsTitle(attachmentType)));
            } else {
                // A single attachment uses its original file name, which the title helper may
                // ignore depending on type.
                notificationTextSecondLine.append(String.format("%s %s", ico, getSingleAttachmentTitle(attachments.get(0).getOriginalFilename(), attachmentType)));
            }
        }

        if (stringified) {
            // The separating space is added only when a text line exists, so attachment-only
            // messages have no leading space.
            if (!TextUtils.isEmpty(notificationText)) {
                notificationText.append(' ');
            }
            notificationText.append(notificationTextSecondLine);
            resultText.add(notificationText.toString());
        } else {
            if (!notificationText.toString().isEmpty()) {
                resultText.add(notificationText.toString());
            }
            if (hasAttachments) {
                resultText.add(notificationTextSecondLine.toString());
            }
        }
        return resultText;
    }


	/**
	 * Opens the home activity on the keypad tab; notificationId doubles as the PendingIntent
	 * request code so different notifications keep separate intents.
	 */
	public static Notification buildNotificationPointingToHomeActivity(Context context, ChannelManager channelManager, String title, int drawableResouceId, int notificationId) {
        LaunchableIntent intent = NotificationIntentFactory.getIntentForHomeActivity(context, Tab.KEYPAD);
		return new NotificationCompat.Builder(context, channelManager.getChannelIdFor(SoftphoneChannelIntent.Message))
			.setSmallIcon(drawableResouceId)
			.setContentText(title)
			.setContentIntent(intent.toActivityPendingIntent(context, notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
			.build();
	}

	static NotificationIcon createNotificationIcon(
		NotificationEmitter emitter,
		String tag,
		NotificationEmitter.Type type,
		StreamParty party,
		Drawable replacementDrawable,
        int size) {
        // An already posted notification under the same tag and type supplies its large icon,
        // avoiding a flash to the placeholder while a real avatar loads.
        Notification notification = emitter.find(tag, type);

        Icon placeholder;
        if (notification != null && notification.getLargeIcon() != null) {
            placeholder = notification.getLargeIcon();
        } else {
            // Otherwise the replacement drawable is rendered to a size by size bitmap.
            placeholder = Icon.createWithBitmap(AvatarDrawable.drawableToBitmap(replacementDrawable, size, size));
        }
        return new NotificationIcon(party, placeholder);
    }

    /**
     * recoverBuilder rebuilds an editable builder from the posted notification, so all other
     * content stays as it was; the icon is applied both as large icon and to each attached person.
     */
    public static Notification updateNotificationImage(Context context, Notification notification, @Nullable Icon icon) {
        Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
        builder.setLargeIcon(icon);
        updateNotificationPersonIcon(builder, notification, icon);
        return builder.build();
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private static void updateNotificationPersonIcon(Notification.Builder builder, Notification notification, @Nullable Icon icon) {
        // Runtime guard matching the annotation: Person.toBuilder is only available from API level
        // 28, so older devices keep their people unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        List<Person> people = notification.extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST);
        if (people == null || people.isEmpty()) return; // nothing to do
        List<Person> updated = people.stream()
                .filter(Person.class::isInstance)
                .map(Person.class::cast)
                .map(person -> person.toBuilder().setIcon(icon).build())
                .toList();
        if (updated.isEmpty()) return; // nothing to do

        // A copy of the extras is edited and set back, leaving the original notification's bundle
        // unmodified.
        Bundle extras = new Bundle(notification.extras);
        extras.putParcelableArrayList(Notification.EXTRA_PEOPLE_LIST, new ArrayList<>(updated));

        // The call person extra is only set from API level 31
        APIUtil.ifAPI(Build.VERSION_CODES.S, () ->
            extras.putParcelable(Notification.EXTRA_CALL_PERSON, updated.get(0))
        );
        builder.setExtras(extras);
    }

    /**
     * Every nullable argument is optional, and number is skipped when it equals NO_COUNT. Sound,
     * defaults and vibration interact, as handled below.
     */
    public static Notification buildNotificationFromArgumentList(ChannelManager channelManager, NotificationIntentFactory.Intents intents, String contentTitle, String contentText, String tickerText, NotificationCompat.Style style, List<NotificationCompat.Action> actions, @Defaults int defaults, Uri sound, Bitmap largeIcon, int smallIconId, boolean isOngoing, boolean isAutoCancel, int priority, String category, ChannelIntent channelIntent, int number, GroupParams group, androidx.core.app.Person callPerson, Instant timestamp) {

        Context context = AndroidUtil.getContext();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
			channelManager.getChannelIdFor(channelIntent))
			.setSmallIcon(smallIconId)
			.setPriority(priority);

		if (intents != null) {
            // The content intent's mutability depends on the given actions
            Optional.ofNullable(intents.contentIntent)
                    .ifPresent(intent -> builder.setContentIntent(intent.toActivityPendingIntent(context, intents.contentRequestCode, PendingIntentNotificationCompat.getMutabilityFlag(actions) | PendingIntent.FLAG_UPDATE_CURRENT)));

			// The second argument marks the full-screen intent as high priority.
			builder.setFullScreenIntent(intents.fullscreenIntent, true)
				.setDeleteIntent(intents.deleteIntent);
		}

		if (tickerText != null) {
			builder.setTicker(tickerText);
		}

		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}

		if (contentTitle != null) {
			builder.setContentTitle(contentTitle);
		}

		if (callPerson != null) {
			builder.addPerson(callPerson);
		}

		if (contentText != null) {
			builder.setContentText(contentText);
		}

		if (style != null) {
			builder.setStyle(style);
		}

		if (category != null) {
			builder.setCategory(category);
		}

		if (number != NO_COUNT) {
			builder.setNumber(number);
		}

		if (isAutoCancel) {
			builder.setAutoCancel(true);
		}

		if (actions != null) {
			for (NotificationCompat.Action action : actions) {
				builder.addAction(action);
			}
		}

		if (group != null) {
			// Group key, sort key, summary flag and alert behavior are applied together from one
			// GroupParams.
			builder.setGroup(group.groupKey)
				.setSortKey(group.sortKey)
				.setGroupSummary(group.isGroupSummary)
				.setGroupAlertBehavior(group.groupAlertBehavior);

		}
		if (isOngoing) {
			builder.setOngoing(true);
		}

		if (sound != null) {
			builder.setSound(sound);

			// An explicit sound must not be overridden by the default one, so its bit is cleared.
			// Example: DEFAULT_ALL (-1) masked with ~DEFAULT_SOUND (~1) gives -2, keeping lights
			// and vibration; vibration is then cleared by setVibrate(null).
			defaults = defaults & ~Notification.DEFAULT_SOUND;
			builder.setVibrate(null);
		}

		builder.setDefaults(defaults);

        if (timestamp != null) {
            builder.setWhen(timestamp.toEpochMilli());
        } else {
            // Without a timestamp the time is hidden instead of showing the build time.
            builder.setShowWhen(false);
        }
		return builder.build();
	}

	public static Optional<Bitmap> getLargeIcon(Context ctx, int backupIconId) {

        // Prefers the app's shared notification icon and tries backupIconId only when that yields
        // nothing.
        return loadBitmapFromResource(ctx,cz.dorvezo.gui.R.drawable.icon_notification).or(() -> loadBitmapFromResource(ctx,backupIconId));
	}

	private static Optional<Bitmap> loadBitmapFromResource(Context ctx, int resourceId) {
		try {
			// decodeResource returns null for resources it cannot decode as bitmaps, mapped here
			// to an empty Optional.
			return Optional.ofNullable(BitmapFactory.decodeResource(ctx.getResources(), resourceId));

		} catch(Throwable throwable) {
			// might not decode the resourceId to Bitmap
			// some of the values of {R.drawable.*} can also be Drawable which is not supported in this case
			return Optional.empty();
		}
	}

    /**
     * Sentinel for "no badge number"; buildNotificationFromArgumentList skips setNumber when given
     * this value.
     */
    public static final int NO_COUNT = -1;

    /**
     * Pairs a stream party with the icon to show until a real avatar replaces it.
     */
    final record NotificationIcon(StreamParty streamParty, Icon placeholder) {}

    /**
     * Source-only marker so lint checks that the defaults argument uses the Notification DEFAULT
     * constants.
     */
    @IntDef({
        Notification.DEFAULT_ALL,
        Notification.DEFAULT_LIGHTS,
        Notification.DEFAULT_SOUND,
        Notification.DEFAULT_VIBRATE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Defaults {}

    /**
     * Immutable grouping settings passed to buildNotificationFromArgumentList.
     */
    public static class GroupParams {
		public final String groupKey;
		public final String sortKey;
		public final boolean isGroupSummary;
		public final int groupAlertBehavior;

		public GroupParams(String groupKey, String sortKey, boolean isGroupSummary) {
			// Without an explicit behavior, GROUP_ALERT_CHILDREN is used, so only child
			// notifications of the group alert.
			this(groupKey, sortKey, isGroupSummary, Notification.GROUP_ALERT_CHILDREN);
		}

		public GroupParams(String groupKey, String sortKey, boolean isGroupSummary, int groupAlertBehavior) {
			this.groupKey = groupKey;
			this.sortKey = sortKey;
			this.isGroupSummary = isGroupSummary;
			this.groupAlertBehavior = groupAlertBehavior;
		}
	}
}
