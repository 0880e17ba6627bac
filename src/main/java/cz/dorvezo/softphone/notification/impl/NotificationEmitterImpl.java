/*
 * Posts, finds and cancels Android notifications keyed by a NotificationEmitter.Type, whose id
 * serves as the notification id; an optional tag separates several entries of one type. show
 * stamps the notification with the type's only-alert-once flag and a persistent-across-sessions
 * extra, logs it, posts it through NotificationManagerOEMCompat and then reports it to the
 * Callback. Queries and bulk hides read the system's active notifications on each call, so they
 * see what is actually posted. hideAllNonPersistent relies on the extra written by show.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.NotificationManagerOEMCompat;
import cz.dorvezo.libsoftphone.internal.util.AssertUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class NotificationEmitterImpl implements NotificationEmitter {

    private static final Log LOG = new Log(NotificationEmitterImpl.class);

    private final Context mContext;
    private final Callback mCallback;
    private final NotificationManager mNotificationManager;

    public NotificationEmitterImpl(@NonNull Context context, @NonNull Callback callback) {
        mContext = context;
        mCallback = callback;
        // Looked up once; every query and cancel goes through this manager.
        mNotificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
    }

    @Override
    public void show(@NonNull Type type, @NonNull Notification notification) {
        // Untagged form, passing a null tag.
        show(null, type, notification);
    }

    @Override
    public void show(@Nullable String tag, @NonNull Type type, @NonNull Notification notification) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(notification);

        // The flag is only ever set here, never cleared; a type without only-alert-once leaves the
        // existing flags unchanged.
        if (type.getOnlyAlertOnce()) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }

        // Written on every show and read back by hideAllNonPersistent; a notification without this
        // extra counts as non-persistent because of the false default.
        notification.extras.putBoolean("cz.dorvezo.softphone.notification.PERSISTENT_ACROSS_SESSIONS", type.isPersistentAcrossSessions());

        logShowNotification(tag, type, notification);
        NotificationManagerOEMCompat.notify(mContext, mNotificationManager, tag, type.getId(), notification);
        // The callback runs only after notify has returned.
        mCallback.onEmitted(type, notification);
    }

    @Override
    public void hide(@NonNull Type type) {
        Objects.requireNonNull(type);
        // Cancels every active entry with the type's id, whatever its tag, e.g. two tagged
        // notifications of one type are both removed.
        activeNotifications()
                .filter((notif) -> notif.getId() == type.getId())
                .forEach((notif) -> hide(notif.getTag(), type));
    }

    @Override
    public void hide(@Nullable String tag, @NonNull Type type) {
        Objects.requireNonNull(type);
        logCancelNotification(tag, type);
        NotificationManagerOEMCompat.cancel(mNotificationManager, tag, type.getId());
    }

    @Override
    public boolean isShown(@NonNull Type type) {
        Objects.requireNonNull(type);
        // Ignores tags: true if any active notification has the type id.
        return activeNotifications().anyMatch((notif) -> notif.getId() == type.getId());
    }

    @Override
    public boolean isShown(@Nullable String tag, @NonNull Type type) {
        return find(tag, type) != null;
    }

    @Override
    @Nullable
    public Notification find(@Nullable String tag, @NonNull Type type) {
        Objects.requireNonNull(type);
        // Id and tag must both match; through Objects.equals a null tag matches only untagged
        // entries.
        return activeNotifications()
                .filter((notif) -> notif.getId() == type.getId() && Objects.equals(notif.getTag(), tag))
                .map(StatusBarNotification::getNotification)
                .findFirst()
                .orElse(null);
    }

    @Override
    @NonNull
    public List<StatusBarNotification> getNotifications(@NonNull String group) {
        Objects.requireNonNull(group);
        // A notification without a group never matches; Stream.toList returns an unmodifiable
        // list.
        return activeNotifications()
                .filter((notif) -> group.equals(notif.getNotification().getGroup()))
                .toList();
    }

    @Override
    public void hideAllNonPersistent() {
        activeNotifications()
                .filter((notification) -> !isPersistentAcrossSessions(notification))
                .forEach((notification) -> {
                    // Only the raw id is known here, so the callback resolves it to a Type for the
                    // log line.
                    logCancelNotification(notification.getTag(), mCallback.resolveType(notification.getId()));
                    NotificationManagerOEMCompat.cancel(mNotificationManager, notification.getTag(), notification.getId());
                });
    }

    @Override
    public void hideAll() {
        activeNotifications().forEach((notification) -> logCancelNotification(notification.getTag(), mCallback.resolveType(notification.getId())));
        // Logs each active entry first, then cancels them all in one call.
        NotificationManagerOEMCompat.cancelAll(mNotificationManager);
    }

    @NonNull
    private Stream<StatusBarNotification> activeNotifications() {
        // A fresh snapshot on each call; getActiveNotifications lists only this app's
        // notifications.
        return Arrays.stream(mNotificationManager.getActiveNotifications());
    }

    private boolean isPersistentAcrossSessions(@NonNull StatusBarNotification notification) {
        Notification notificationCompat = notification.getNotification();
        return notificationCompat.extras.getBoolean("cz.dorvezo.softphone.notification.PERSISTENT_ACROSS_SESSIONS", false);
    }

    private void logShowNotification(@Nullable String tag, @NonNull Type type, Notification notification) {
        StringBuilder builder = new StringBuilder();
        builder.append("Showing notification ");

        // The tag goes in parentheses straight before the display name, e.g. "Showing notification
        // (chat1)Messages".
        if (tag != null) {
            builder.append("(");
            builder.append(tag);
            builder.append(")");
        }

        builder.append(type.getDisplayName());

        // Debug builds append the full toString of the notification.
        if (AssertUtil.isDebug()) {
            builder.append(" DEBUG: ");
            builder.append(notification.toString());
        }

        LOG.info(builder.toString());
    }

    private void logCancelNotification(@Nullable String tag, @NonNull Type type) {
        StringBuilder builder = new StringBuilder();

        builder.append("Hiding notification ");

        // Same tag format as the show log.
        if (tag != null) {
            builder.append("(");
            builder.append(tag);
            builder.append(")");
        }

        builder.append(type.getDisplayName());

        LOG.info(builder.toString());
    }
}
