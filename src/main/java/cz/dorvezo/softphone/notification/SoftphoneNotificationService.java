/*
 * Contract for the app's notification service, registered at the persistent runtime level. It
 * covers building and refreshing the ongoing status notification and the call notifications (in
 * progress, ringing, auto-answered, on hold, answered elsewhere, push-driven). It also covers
 * message, missed-call and voicemail notifications, logout and push alerts, and cancellation by
 * type or of everything. Listeners added through addListener are given the type and the
 * Notification of shown notifications.
 */
package cz.dorvezo.softphone.notification;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.impl.NotificationEmitter;
import cz.dorvezo.softphone.voicemail.VoicemailService;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

import java.util.List;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
public interface SoftphoneNotificationService extends ApplicationServices.Service {

    /**
     * Each group key is the application id plus a fixed suffix, e.g. an id of app.id gives
     * app.id_MESSAGE_GROUP; a group key like this is what NotificationEmitter.getNotifications
     * filters on.
     */
    String MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_MESSAGE_GROUP";
    String MISSED_CALLS_GROUP_NAME = AndroidUtil.getApplicationId() + "_MISSING_CALLS_GROUP";
    String VOICEMAILS_GROUP_NAME = AndroidUtil.getApplicationId() + "_VOICEMAILS_GROUP";


    /**
     * Returns a Notification for the status entry, built from the text, icon resource, intent flag
     * and action list.
     */
    Notification createStatusNotification(Context context, String text, int iconId, int intentFlag, List<NotificationCompat.Action> actions);

    void updateStatusNotification();

    void showSimpleNotificationWithText(Context context, NotificationEmitter.Type notificationType, @Nullable String text, int intentFlag);

    void showCallInProgressNotification(CallEvent event, Call.State state);

    void showCallAutoAnsweredNotification(CallEvent event);

    void showCallOnHoldNotification();

    void showCallAnsweredElseWhereNotification(CallEvent event);


    /**
     * Push variants take the raw JSON payload of the push; the second one also applies the given
     * NotificationCompat.Style.
     */
    void showPushCallNotification(String pushPayloadJson);

    void showPushCallNotificationWithStyle(String pushPayloadJson, NotificationCompat.Style notificationStyle);


    void showGenericNotificationPointingHome(Context context, NotificationEmitter.Type notificationType, String title, String message);

    void showRingingCallNotification(CallEvent changedEvent);

    /**
     * Message notifications take an UnreadMessagesInfo that may be null, and the emitter type to
     * post under.
     */
    void showMessageEventNotification(MessageEvent event, @Nullable UnreadMessagesInfo info, NotificationEmitter.Type notificationType);

    void updateMessageNotifications(@Nullable UnreadMessagesInfo info, NotificationEmitter.Type notificationType);

    void showYouHaveBeenLoggedOutNotification();

    void updateMissedCallNotifications();

    /**
     * Takes the current voicemail records as a list.
     */
    void updateVoicemailNotification(List<VoicemailService.VoicemailRecord> voicemails);

    void tryShowNotificationForPushAlert(@NonNull PushAlert pushAlert);

    void showMissedCallsNotification(Context context, List<CallEvent> missedCalls);

    void cancelAllNotifications();

    /**
     * Cancels by NotificationEmitter.Type, whose id is the notification id.
     */
    void cancelNotificationType(NotificationEmitter.Type type);

    void addListener(NotificationListener listener);

    void removeListener(NotificationListener listener);

    /**
     * Observer that receives the type and the Notification of each notification reported as shown.
     */
    interface NotificationListener {
        void onShown(NotificationEmitter.Type type, Notification notification);
    }

}
