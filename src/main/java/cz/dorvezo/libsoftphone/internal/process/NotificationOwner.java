package cz.dorvezo.libsoftphone.internal.process;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Log;

/**
 * Owns the notification the backing services show while they run in the foreground. When the
 * application has given none, a default one is built from the {@link NotificationDefaultsProvider}.
 */
public final class NotificationOwner {
    private static final Log LOG = PrivilegedLogProvider.createLog(NotificationOwner.class);

    private final Context mContext;
    @Nullable
    private final NotificationManager mNotificationManager;
    private final NotificationDefaultsProvider mDefaults;
    private final MutableLiveData<NotificationInfo> mNotification = new MutableLiveData<>();

    public NotificationOwner(Context context, @Nullable NotificationManager notificationManager, NotificationDefaultsProvider defaults) {
        mContext = context;
        mNotificationManager = notificationManager;
        mDefaults = defaults;
    }

    /**
     * @return the current notification; null until one is set
     */
    @NonNull
    public LiveData<NotificationInfo> getNotification() {
        return mNotification;
    }

    /**
     * Sets the notification of the backing services; null sets the default notification.
     *
     * @return the notification now in use, with its id
     */
    @NonNull
    public NotificationInfo setNotification(@Nullable Notification notification) {
        final Notification value = notification != null ? notification : buildDefaultNotification();
        final NotificationInfo info = new NotificationInfo(mDefaults.getNotificationId(), value);
        mNotification.setValue(info);
        return info;
    }

    /**
     * Posts notification under the id of the backing services, replacing the one shown.
     */
    public void notify(@NonNull Notification notification) {
        if (mNotificationManager == null) {
            LOG.warning("No notification manager, cannot update the foreground notification");
            return;
        }
        mNotificationManager.notify(mDefaults.getNotificationId(), notification);
    }

    @NonNull
    private Notification buildDefaultNotification() {
        final String channelId = mDefaults.getChannelId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null
                && mNotificationManager.getNotificationChannel(channelId) == null) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, mDefaults.getChannelName(), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }

    /**
     * A notification with the id it is posted under.
     */
    public static final class NotificationInfo {
        private final int mId;
        @NonNull
        private final Notification mNotification;

        public NotificationInfo(int id, @NonNull Notification notification) {
            mId = id;
            mNotification = notification;
        }

        public int getId() {
            return mId;
        }

        @NonNull
        public Notification getNotification() {
            return mNotification;
        }
    }
}
